/*
 * Stand-in for the jspSmartUpload library: the form fields of a multipart request.
 */
package com.jspsmart.upload;

import java.util.Hashtable;
import java.util.Vector;

public class Request {

	private Hashtable theValues = new Hashtable();

	void add(String aName, String aValue) {
		Vector vValues = (Vector) theValues.get(aName);
		if (vValues == null) {
			vValues = new Vector();
			theValues.put(aName, vValues);
		}
		vValues.add(aValue);
	}

	/**
	 * The first value of the field, or null when the form has no such field.
	 */
	public String getParameter(String aName) {
		Vector vValues = (Vector) theValues.get(aName);
		return vValues == null ? null : (String) vValues.firstElement();
	}

	public String[] getParameterValues(String aName) {
		Vector vValues = (Vector) theValues.get(aName);
		return vValues == null ? null : (String[]) vValues.toArray(new String[vValues.size()]);
	}
}
