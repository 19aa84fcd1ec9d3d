/*
 * Holds one parameter value for display in combos. The constructor copies the fields; getName and
 * getComboCaption both return the full value, and getComboId turns the numeric id into text.
 */
package org.dalrelix.elips.technical;

import org.dalrelix.common.html.interfaces.IHTMLCombo;

/**
 * A row of the parameter_value table: one value of a parameter (a status, a type, a severity...).
 * As a combo entry, its id is the value and its label is the caption.
 */
public class ParameterValue implements IHTMLCombo {

	private int id;
	private String value;
	private String shortValue;
	private int idParam;

	public ParameterValue(int aId, int aTableOrder, String aValue, String aShortValue, int aIdParam) {
		id = aId;
		value = aValue;
		shortValue = aShortValue;
		idParam = aIdParam;
	}

	public int getId() {
		return id;
	}

	public int getIdparam() {
		return idParam;
	}

	public String getShortValue() {
		return shortValue;
	}

	public String getName() {
		return value;
	}

	public String getComboId() {
		// Concatenating with "" gives text such as "404" for id 404.
		return "" + id;
	}

	public String getComboCaption() {
		return value;
	}
}
