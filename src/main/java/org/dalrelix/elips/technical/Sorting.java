/*
 * Keeps an ordered list of sort criteria and renders it as SQL. set appends a column with its
 * direction after removing any earlier entry for that column. selectList hands out a copy, and
 * getOrderBy joins the entries into an ORDER BY clause.
 */
package org.dalrelix.elips.technical;

import java.util.Vector;

import org.dalrelix.common.sql.SqlAccess;

/**
 * The sort of a user's issue list: issue columns, each ascending or descending, in the order they
 * were set. getOrderBy gives the ORDER BY clause of the list.
 */
public class Sorting {

	// "column ASC" or "column DESC", first criterion first
	private Vector theCriteria = new Vector();

	private String triUtil = "";

	private int projectId = -1;

	private SqlAccess theSqlAccess;

	public Sorting(SqlAccess aSqlAccess) {
		theSqlAccess = aSqlAccess;
	}

	/**
	 * Adds the column after the criteria already set; a column set again keeps only its last
	 * direction and place.
	 */
	public void set(String column, boolean ascending) {
		for (int i = theCriteria.size() - 1; i >= 0; i--) {
			String aCriterion = (String) theCriteria.elementAt(i);
			// Every entry contains a space because set writes it so, and the text before the space
			// is the column. Scanning backwards keeps the indexes valid while removing. For
			// example, set("id",true), set("emissionDate",false), set("id",false) leaves
			// "emissionDate DESC", "id DESC".
			if (aCriterion.substring(0, aCriterion.indexOf(' ')).equals(column)) {
				theCriteria.removeElementAt(i);
			}
		}
		theCriteria.add(column + (ascending ? " ASC" : " DESC"));
	}

	/**
	 * The criteria of the sort, first criterion first.
	 */
	public Vector selectList() throws Exception {
		// Returns a copy, so a caller that changes the returned Vector leaves the sort untouched.
		return new Vector(theCriteria);
	}

	/**
	 * " ORDER BY emissionDate DESC, id ASC", or "" when nothing is set.
	 */
	public String getOrderBy() {
		String strOrderBy = "";
		for (int i = 0; i < theCriteria.size(); i++) {
			strOrderBy += (i == 0 ? " ORDER BY " : ", ") + theCriteria.elementAt(i);
		}
		return strOrderBy;
	}

	public void setTriUtil(String aTriUtil) {
		triUtil = aTriUtil;
	}

	public void setProjectId(int aProjectId) {
		projectId = aProjectId;
	}
}
