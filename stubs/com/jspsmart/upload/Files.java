/*
 * Stand-in for the jspSmartUpload library: the file fields of a multipart request, in form order.
 */
package com.jspsmart.upload;

import java.util.Enumeration;
import java.util.Vector;

public class Files {

	private Vector theFiles = new Vector();

	void add(File aFile) {
		theFiles.add(aFile);
	}

	public int getCount() {
		return theFiles.size();
	}

	public Enumeration getEnumeration() {
		return theFiles.elements();
	}
}
