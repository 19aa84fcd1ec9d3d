/*
 * Renders a label model as a text element, using the model's int id as the id attribute and its
 * name as the content. Output goes through the JSP writer, and an IOException is printed and
 * swallowed.
 */
package org.dalrelix.common.html;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.dalrelix.common.html.interfaces.IHTMLLabel;

/**
 * HTMLLabel
 */

public class HTMLLabel extends HTMLObject {

	/**
	 * The main constructor
	 * 
	 * @param labelModel
	 */
	public HTMLLabel(IHTMLLabel labelModel) {

		model = labelModel;

	}

	/**
	 * Method getModel.
	 * 
	 * @return IHTMLLabel
	 */
	protected final IHTMLLabel getModel() {

		// The cast holds while model is only set by the constructor, which takes an IHTMLLabel.
		return (IHTMLLabel) model;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dalrelix.common.html.HTMLObject#printOn(JspWriter)
	 */
	public void printOn(JspWriter aWriter) {

		try {
			aWriter.println(
				"<text id='"
					+ getModel().getId()
					+ "'>"
					+ getModel().getName()
					+ "</text>");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
