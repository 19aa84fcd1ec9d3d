/*
 * Stub combo renderer: printOn writes nothing, and the inherited model field stays null.
 */
package org.dalrelix.common.html;

import javax.servlet.jsp.JspWriter;

/**
 * A HTMLCombo object
 */

public class HTMLCombo extends HTMLObject {

	/**
	 * default constructor
	 */
	public HTMLCombo() {

		super();

	}

	/**
	 * print this on aWriter
	 * 
	 * @param aWriter JspWriter
	 */
	public void printOn(JspWriter aWriter) {
	}
}
