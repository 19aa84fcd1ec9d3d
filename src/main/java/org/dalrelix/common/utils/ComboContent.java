/*
 * Keeps string key/value pairs in two parallel Vectors whose indexes always stay aligned,
 * preserving insertion order; lookups scan keys linearly.
 */
package org.dalrelix.common.utils;

import java.util.Enumeration;
import java.util.Vector;

public class ComboContent {

	private Vector keys = new Vector();
	private Vector values = new Vector();

	public void add(String strKey, String strValue) {
		keys.addElement(strKey);
		values.addElement(strValue);
	}

	public String get(String strKey) {
		int size = keys.size();
		boolean bFound = false;
		String strRet = null;
		// The scan stops at the first equal key, so a duplicate key added later is never returned;
		// an absent key gives null.
		for (int i = 0; bFound == false && i < size; i++) {
			if (((String) keys.elementAt(i)).equals(strKey)) {
				bFound = true;
				strRet = (String) values.elementAt(i);
			}
		}
		return strRet;
	}

	public int size() {
		return keys.size();
	}

	public Enumeration keys() {
		return keys.elements();
	}
}
