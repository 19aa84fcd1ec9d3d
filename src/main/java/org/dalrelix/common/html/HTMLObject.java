/*
 * Base renderer: subclasses keep their data model in the shared protected field and write
 * themselves through printOn.
 */
package org.dalrelix.common.html;

import javax.servlet.jsp.JspWriter;

import org.dalrelix.common.html.interfaces.IHTMLObject;

/**
 * HTMLObject root object
 */

public abstract class HTMLObject {

	protected IHTMLObject model = null;

	/**
	 * standard print method 
	 * 
	 * @param aWriter JspWriter
	 */
	public abstract void printOn(JspWriter aWriter);

}
