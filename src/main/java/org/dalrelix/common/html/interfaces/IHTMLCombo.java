/*
 * Combo model: adds a string combo id and a caption to IHTMLObject.
 */
package org.dalrelix.common.html.interfaces;

/**
 * IHTMLCombo
 */

public interface IHTMLCombo extends IHTMLObject {

	public String getComboId();
	public String getComboCaption();

}
