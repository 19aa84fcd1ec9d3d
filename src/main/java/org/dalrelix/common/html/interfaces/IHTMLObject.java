package org.dalrelix.common.html.interfaces;

/**
 * IHTMLObject
 */

public interface IHTMLObject {
	
	/**
	 * return the object name
	 */
	public String getName();
	
	/**
	 * return the object id
	 */
	public int getId();
	
}
