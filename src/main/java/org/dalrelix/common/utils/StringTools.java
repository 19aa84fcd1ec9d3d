/*
 * Groups string helpers for joining and splitting lists on the #|# separator, parsing ints and
 * dd/MM/yyyy dates, and replacing substrings. It also builds SQL literals quoted according to a
 * database type name ("MySQL", "PostgreSQL", "Oracle", or standard quoting for anything else).
 * VectorToString, SqlText and SqlDate all end in SqlString. stringToHtml turns free text into
 * displayable HTML and is what HtmlTools uses in read-only mode.
 */
package org.dalrelix.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class StringTools {
	public static final String SEPARATOR = "#|#";

	public static String VectorToString(Vector aVector, String DBType) {
		String strRes = "";
		String strElement = "";
		for (int i = 0; i < aVector.size(); i++) {
			strElement = (String) aVector.elementAt(i);
			// Every element, the last one included, gets a trailing separator, e.g. ["a","b"]
			// becomes a#|#b#|# before quoting.
			strRes = strRes + strElement + StringTools.SEPARATOR;
		}

		return StringTools.SqlString(strRes, DBType);
	}

	public static Vector StringToVector(String aString) {
		Vector vRes = new Vector();
		// cut at the whole separator, so an element may hold '#' or '|'
		int index;
		while ((index = aString.indexOf(StringTools.SEPARATOR)) != -1) {
			vRes.add(aString.substring(0, index));
			aString = aString.substring(index + StringTools.SEPARATOR.length());
		}
		// The trailing separator leaves an empty remainder, which is dropped, while empty elements
		// between separators are kept, e.g. "a#|##|#" gives ["a",""].
		if (aString.length() != 0)
			vRes.add(aString);

		return vRes;

	}

	public static String intToString(int unEntier) {
		return (new Integer(unEntier)).toString();
	}

	public static int stringToInt(String uneChaine) {
		return (new Integer(uneChaine)).intValue();
	}

	/**
	 * Any failure counts as not an int, including null input and out-of-range values such as
	 * "2147483648".
	 */
	public static boolean isInt(String uneChaine) {
		boolean bRet;
		
		try
		{
            (new Integer(uneChaine)).intValue();
    		bRet = true;
		}
		catch(Exception ex)
		{
			bRet = false;
		}
		return bRet;
	}
	/**
	 * The search resumes after the inserted text, so a replacement that contains the pattern is
	 * not scanned again, e.g. replace("aa","a","aa") gives "aaaa".
	 */
	public static String replace(String strAnalysee, String pattern,
			String newStr) {
		StringBuffer strBuf = new StringBuffer(strAnalysee);
		int index = strAnalysee.indexOf(pattern);
		int pattern_length = pattern.length();
		int newStringLength = newStr.length();

		while (index > -1) {
			int index2 = index + (pattern_length);
			strBuf.replace(index, index2, newStr);
			// The search runs on a fresh toString because the buffer has just changed length.
			index = (strBuf.toString())
					.indexOf(pattern, (index + newStringLength));
		}

		return strBuf.toString();
	}

	/**
	 * Replaces each span from the start marker through the end marker, markers included, with
	 * newStr, e.g. ("a[x]b[y]c","[","]","-") gives "a-b-c".
	 */
	public static String replaceEntre(String strAnalysee, String strDeb,
			String strEnd, String newStr) {

		int finLength = strEnd.length();
		// the end marker is looked for after the start marker; a start marker without one is left
		int indexDeb = strAnalysee.indexOf(strDeb);
		int indexEnd = strAnalysee.indexOf(strEnd, indexDeb + strDeb.length());
		while (indexDeb != -1 && indexEnd != -1) {
			strAnalysee = strAnalysee.substring(0, indexDeb) + newStr
					+ strAnalysee.substring(indexEnd + finLength);
			// Both markers are searched again from the start of the rebuilt string.
			indexDeb = strAnalysee.indexOf(strDeb);
			indexEnd = strAnalysee.indexOf(strEnd, indexDeb + strDeb.length());
		}
		return strAnalysee;
	}

	public static String removeAllDoubleSpaces(String aString) {
		int lenApres = 0;
		int lenAvant = 1;
		// The length pair starts unequal so that the loop runs at least once, and it repeats until
		// a pass no longer changes the length.
		while (lenAvant != lenApres) {
			lenAvant = aString.length();
			// Runs of six spaces are collapsed first to cut the number of passes on long gaps; the
			// second loop then finishes, e.g. "a    b" becomes "a  b" and then "a b".
			aString = StringTools.replace(aString, "      ", " ");
			lenApres = aString.length();
		}
		lenApres = 0;
		lenAvant = 1;
		while (lenAvant != lenApres) {
			lenAvant = aString.length();
			aString = StringTools.replace(aString, "  ", " ");
			lenApres = aString.length();
		}
		return aString;
	}

	public static String nullToEmpty(String aString) {
		if (aString == null) {
			return "";
		}
		return aString;
	}

	// SqlText : generation d'une chaine de caractere compatible sql
	// Pour Oracle, le texte est encapsule dans rawtohex (ou empty_blob() si vide)
	// sinon on utilise SqlString
	public static String SqlText(String strSql, String DBType) {
		String resultString;
		if (DBType.equals("Oracle")) {
			if (strSql.equals("")) {
				resultString = "empty_blob()";
			} else {
				resultString = StringTools.replace(strSql, "'", "''");
				resultString = "rawtohex('" + resultString + "')";
			}
		} else {
			resultString = SqlString(strSql, DBType);
		}

		return resultString;
	}

	public static String SqlString(String strSql, String DBType) {
		String resultString;
		// Type names are matched exactly and case-sensitively.
		if (DBType.equals("MySQL")) {
			// les antislashs sont des caracteres d'echappement pour MySQL
			resultString = StringTools.replace(strSql, "\\", "\\\\");
			resultString = StringTools.replace(resultString, "\"", "\"\"");
			resultString = StringTools.replace(resultString, "'", "\\'");
			resultString = "\"" + resultString + "\"";
		}

		else if (DBType.equals("PostgreSQL")) {
			resultString = StringTools.replace(strSql, "\\", "\\\\");
			resultString = StringTools.replace(resultString, "'", "\\'");
			resultString = "'" + resultString + "'";
		} else {
			resultString = StringTools.replace(strSql, "'", "''");
			resultString = "'" + resultString + "'";
		}
		return resultString;
	}

	/**
	 * The date is formatted with strFormat and quoted; for Oracle the same pattern string is also
	 * passed to TO_DATE. A null date gives the unquoted SQL keyword null.
	 */
	public static String SqlDate(Date aDate, String strFormat, String DBType) {
		String strRes = "";
		if (aDate != null) {
			SimpleDateFormat dateFormator = new SimpleDateFormat(strFormat);
			strRes = StringTools.SqlString(dateFormator.format(aDate), DBType);
			if (DBType.equals("Oracle")) {
				strRes = "TO_DATE(" + strRes + ",'" + strFormat + "')";
			}			
		} else {
			strRes = "null";
		}
		return strRes;
	}

	// ****************************************************************
	// Conversion texte de : < plus de 1 espace ==> equivalent HTML
	// **************************************************************
	public static String stringToHtml(String aString) {

		// Null or blank text shows "-", e.g. "a<b\n  c" becomes "a&lt;b<BR>&nbsp;&nbsp;c"; a
		// single space is left as it is.
		String strRet = aString;
		if (strRet == null)
			strRet = "";
		strRet = strRet.trim();
		if (strRet.equals(""))
			strRet = "-";

		strRet = StringTools.replace(strRet, "<", "&lt;");
		strRet = StringTools.replace(strRet, ">", "&gt;");
		strRet = StringTools.replace(strRet, "\n", "<BR>");
		strRet = StringTools.replace(strRet, "  ", "&nbsp;&nbsp;");

		return strRet;
	}

	public static boolean isDate(String uneChaine) {
		uneChaine = StringTools.nullToEmpty(uneChaine).trim();
		// A blank string counts as a valid date.
		if (uneChaine.equals("")) {
			return true;
		}
		// At least four characters must follow the last slash, so "1/2/03" fails: its length is 6
		// and the last slash is at index 3, leaving 2.
		if (uneChaine.length() - (uneChaine.lastIndexOf("/") + 1) < 4)
			return false;

		boolean bRet;
		try {
			SimpleDateFormat dateFormator = new SimpleDateFormat("dd/MM/yyyy");
			// Strict parsing rejects impossible dates such as 31/02/2020 instead of rolling them
			// over.
			dateFormator.setLenient(false);
			dateFormator.parse(uneChaine);
			bRet = true;
		} catch (Exception ex) {
			bRet = false;
		}
		return bRet;
	}

	public static Date toDate(String uneChaine) throws Exception {
		Date dateRet = null;
		// Blank input gives null, while other unparsable text throws from parse.
		if (nullToEmpty(uneChaine).trim().equals("")) {
			return null;
		}
		SimpleDateFormat dateFormator = new SimpleDateFormat("dd/MM/yyyy");
		dateFormator.setLenient(false);
		dateRet = dateFormator.parse(uneChaine);

		return dateRet;
	}

	public static String formatDate(Date aDate) throws Exception {
		SimpleDateFormat dateFormator = new SimpleDateFormat("dd/MM/yyyy");

		String strRet;
		// A null date is displayed as "-".
		if (aDate == null) {
			strRet = "-";
		} else {
			strRet = dateFormator.format(aDate);
		}
		return strRet;
	}
}
