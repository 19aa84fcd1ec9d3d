/*
 * Builds HTML form fragments as strings: single and multiple selects, text inputs and textareas.
 * Names, values and captions go through escapeHtml before they are written. With right "E" each
 * builder emits the editable control, and with "L" it emits plain text through
 * StringTools.stringToHtml. Select options come either from a ComboContent, in insertion order, or
 * from a Vector of IHTMLCombo, which is first sorted in place by caption. isInVector matches ids
 * against Vectors that hold either Strings or IHTMLCombo objects.
 */
package org.dalrelix.common.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import org.dalrelix.common.html.interfaces.IHTMLCombo;

public class HtmlTools {

	/**
	 * Orders items by caption using String.compareTo, which is case-sensitive, so "Zeta" sorts
	 * before "alpha".
	 */
	private static final Comparator IHTMLComboComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			IHTMLCombo IHTMLCombo1 = (IHTMLCombo) o1;
			IHTMLCombo IHTMLCombo2 = (IHTMLCombo) o2;
			return IHTMLCombo1.getComboCaption().compareTo(
					IHTMLCombo2.getComboCaption());
		}

		public boolean equals(Object obj) {
			return obj.equals(this);
		}
	};

	/**
	 * Replaces the five markup-significant characters with entities, e.g. a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;; a null input is returned as null.
	 */
	private static String escapeHtml(String aString) {
		if (aString == null) {
			return null;
		}
		// The initial capacity equals the input length, and the buffer grows whenever entities
		// lengthen the text.
		StringBuffer strBuf = new StringBuffer(aString.length());
		for (int i = 0; i < aString.length(); i++) {
			char c = aString.charAt(i);
			switch (c) {
			case '&':
				strBuf.append("&amp;");
				break;
			case '<':
				strBuf.append("&lt;");
				break;
			case '>':
				strBuf.append("&gt;");
				break;
			case '"':
				strBuf.append("&quot;");
				break;
			case '\'':
				strBuf.append("&#39;");
				break;
			default:
				strBuf.append(c);
			}
		}
		return strBuf.toString();
	}

	// ****************************************************************
	// droit L pour lecture seule
	// E pour ecriture
	// **************************************************************
	public static String htmlSelectDroit(String strNameCombo,
			String strLabelChoisissez, String strIdSelected,
			ComboContent cListeItems, String strDroit) {

		// Any right other than "E" or "L" yields an empty string.
		StringBuffer theOut = new StringBuffer();
		if (strDroit.equals("E")) {
			htmlSelect(strNameCombo, strLabelChoisissez, strIdSelected,
					cListeItems, theOut);

		}
		if (strDroit.equals("L")) {
			// Read-only mode shows the caption stored for the selected key, or "-" when that key
			// is not in the list.
			String strValue = cListeItems.get(strIdSelected);
			if (strValue != null) {
				theOut.append(StringTools.stringToHtml(strValue));
			} else {
				theOut.append("-");
			}
		}

		return theOut.toString();
	}

	// **************************************************************
	// Creation d'un combo box avec elements a partir d'un ComboContent
	// **************************************************************
	public static void htmlSelect(String strNameCombo,
			String strLabelChoisissez, String strIdSelected,
			ComboContent cListeItems, StringBuffer theOut) {

		String aKey, aValue;
		boolean bLineSelected = false;

		// An empty list still posts the field, as a hidden -1, followed by a dash in place of the
		// select.
		if (cListeItems.size() == 0) {

			theOut
					.append("<input type=hidden name=\"" + escapeHtml(strNameCombo)
							+ "\" value=-1>");
			theOut.append("-");
			return;
		}
		theOut.append("<select name=\"" + escapeHtml(strNameCombo) + "\">\n");

		Enumeration keys = cListeItems.keys();
		// Options are buffered apart because the placeholder option, when it is needed, must come
		// before them, and that is only known after the loop.
		StringBuffer theOutTmp = new StringBuffer();
		while (keys.hasMoreElements()) {
			aKey = (String) keys.nextElement();
			aValue = cListeItems.get(aKey);
			String strSelected = "";
			// Keys are compared after trimming, and a single-item list is always marked selected
			// whatever strIdSelected holds.
			if (aKey.trim().equals(strIdSelected.trim())
					|| cListeItems.size() == 1) {
				strSelected = " selected";
				bLineSelected = true;
			}
			theOutTmp.append("<option value=\"" + escapeHtml(aKey) + "\"" + strSelected
					+ ">" + escapeHtml(aValue) + "</option>\n");
		}

		// With no match, a selected placeholder with value -1 goes first, e.g. keys "1","2" with
		// selection "3" give "- label -" and then both options unselected.
		if (bLineSelected == false) {
			theOut.append("<option value=-1 selected>- " + strLabelChoisissez
					+ " -</option>\n");
		}
		theOut.append(theOutTmp.toString());
		theOut.append("</select>\n");

	}

	// **************************************************************
	// Creation d'un champ texte avec valeur d'une variable
	// **************************************************************

	public static String htmlTextInput(String strNameInput, String strContent,
			int size, int maxSize, String strDroit) {

		StringBuffer theOut = new StringBuffer();
		if (strDroit.equals("E")) {
			// size and maxlength are written unquoted straight from the ints.
			theOut.append(" <input type=text name=\"" + escapeHtml(strNameInput) + "\" size="
					+ size + " maxlength=" + maxSize + " value=\"" + escapeHtml(strContent)
					+ "\">\n");
		}
		if (strDroit.equals("L")) {
			theOut.append(StringTools.stringToHtml(strContent));
		}
		return theOut.toString();
	}

	// **************************************************************
	// Creation d'un textarea avec valeur d'une variable
	// **************************************************************
	public static String htmlTextarea(String strName, String strContent,
			int cols, int rows, String strDroit) {

		StringBuffer theOut = new StringBuffer();
		if (strDroit.equals("E")) {
			theOut.append("<textarea name=\"" + escapeHtml(strName) + "\"  cols=" + cols
					+ " rows=" + rows + " wrap=virtual>" + escapeHtml(strContent)
					+ "</textarea>\n");
		}
		if (strDroit.equals("L")) {
			theOut.append(StringTools.stringToHtml(strContent));
		}

		return theOut.toString();
	}

	// **************************************************************
	// Creation d'un combo box avec elements a partir d'un Vector d'IHTMLCombo
	// **************************************************************
	public static void HtmlCombo(String NameCombo, String strChoiceLabel,
			String paramIdSelected, Vector vListeItems,
			StringBuffer theOutSelect, String supplemantarHtmlOption) {

		IHTMLCombo aValue = null;
		boolean bLineSelected = false;
		// The sort reorders the caller's Vector itself, not a copy.
		Collections.sort(vListeItems, IHTMLComboComparator);
		if (vListeItems.size() == 0) {
			theOutSelect.append("<input type=hidden name=\"" + escapeHtml(NameCombo)
					+ "\" value=-1>");
			theOutSelect.append("-");
			return;
		}

		// supplemantarHtmlOption is appended as is, letting the caller add raw attributes to the
		// select tag.
		theOutSelect.append("<select name=\"" + escapeHtml(NameCombo) + "\" "
				+ supplemantarHtmlOption + ">\n");

		Enumeration aElt = vListeItems.elements();
		StringBuffer theOutTmp = new StringBuffer();
		while (aElt.hasMoreElements()) {
			aValue = (IHTMLCombo) aElt.nextElement();
			String strSelected = "";
			if (aValue.getComboId().trim().equals(paramIdSelected.trim())
					|| vListeItems.size() == 1) {
				strSelected = " selected";
				bLineSelected = true;
			}
			theOutTmp.append("<option value=\"" + escapeHtml(aValue.getComboId()) + "\""
					+ strSelected + ">" + escapeHtml(aValue.getComboCaption())
					+ "</option>\n");
		}
		if (bLineSelected == false) {
			theOutSelect.append("<option value=-1 selected>- " + strChoiceLabel
					+ " -</option>\n");
		}
		theOutSelect.append(theOutTmp.toString());
		theOutSelect.append("</select>\n");

	}

	/**
	 * Every id present in vParamSelected is marked selected, and every id present in
	 * vParamEnRouges is shown in red; unlike the single selects, nothing is auto-selected.
	 */
	public static String htmlMultiSelect(String nameMultiSelect,
			String strFirstLabel, Vector vParamSelected, Vector vListeItems,
			Vector vParamEnRouges, String tagSup) {
		IHTMLCombo aValue = null;
		StringBuffer theOutSelect = new StringBuffer();
		Collections.sort(vListeItems, IHTMLComboComparator);
		theOutSelect.append("<select name=\"" + escapeHtml(nameMultiSelect)
				+ "\" multiple " + tagSup + ">\n");

		Enumeration aElt = vListeItems.elements();
		// An empty strFirstLabel leaves out the leading -1 option; otherwise that option is
		// selected when "-1" is among the selected ids.
		if (strFirstLabel.equals("") == false) {
			String strSelected = "";
			if (isInVector("-1", vParamSelected))
				strSelected = " selected";
			theOutSelect.append("<option value=\"-1\"" + strSelected + ">"
					+ strFirstLabel + "</option>\n");
		}
		while (aElt.hasMoreElements()) {
			aValue = (IHTMLCombo) aElt.nextElement();
			String strId = aValue.getComboId();
			String strCaption = aValue.getComboCaption();

			String strSelected = "";
			if (isInVector(strId, vParamSelected)) {
				strSelected = " selected";
			}
			String strStyle = "";

			if (isInVector(strId, vParamEnRouges)) {
				strStyle = " style=\"color:#CC0000\"";
			}

			theOutSelect.append("<option" + strStyle + " value=\"" + escapeHtml(strId)
					+ "\"" + strSelected + ">" + escapeHtml(strCaption) + "</option>\n");

		}
		theOutSelect.append("</select>\n");
		return theOutSelect.toString();
	}

	/**
	 * Stops at the first match; elements are read as IHTMLCombo ids when they are combos and
	 * otherwise cast to String.
	 */
	public static boolean isInVector(String id, Vector theVector) {
		Enumeration aElt = theVector.elements();
		boolean bFound = false;
		while (aElt.hasMoreElements() && !bFound) {
			Object oValue = aElt.nextElement();
			String strValue;
			if (oValue instanceof IHTMLCombo)
				strValue = ((IHTMLCombo) oValue).getComboId();
			else
				strValue = (String) oValue;
			if (strValue.equals(id))
				bFound = true;

		}
		return bFound;
	}

}
