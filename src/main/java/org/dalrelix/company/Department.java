/*
 * Holds one department's id, short label and long label as plain data, as filled by
 * CompanyRepository.getDepartments.
 */
package org.dalrelix.company;

import org.dalrelix.elips.repository.ElipsRepository;

public class Department 
{
    protected int id=0;
    protected String shortLabel;
    protected String longLabel;

	public int getId() {
		return id;
	}

	public String getLongLabel() {
		return longLabel;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public void setId(int i) {
		id = i;
	}

	public void setLongLabel(String string) {
		longLabel = string;
	}

	public void setShortLabel(String string) {
		shortLabel = string;
	}

	/**
	 * Returns only the query text, with labels and no ids, for callers to run themselves.
	 */
	public static String GetDepartmentList_SQL(){
		return "select shortLabel,longLabel FROM "+ElipsRepository.db.getCompanyDatabase()+".departments";
	}
}
