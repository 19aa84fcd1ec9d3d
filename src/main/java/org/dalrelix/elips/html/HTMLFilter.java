/*
 * Copies the fields of a submitted search form into an ElipsFilter. A field missing from the
 * request keeps the filter's previous value, and a field that is present replaces it. The name is
 * the one exception, as it is always overwritten. The multi-valued lists are edited in place
 * through the Vectors the getters return, and every other field is written back through its
 * setter.
 */
package org.dalrelix.elips.html;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.technical.ElipsFilter;

public class HTMLFilter {
	/**
	 * The filter is expected to hold non-null Vectors for types, status, domains, natures,
	 * severities and subTypes, because each one is used without a check.
	 */
	static public void fillFromForm(HttpServletRequest request, ElipsFilter theFilter) {
		Calendar aCalendar = Calendar.getInstance();
		Vector vTypesSelected = theFilter.getTypes();
		String[] strTypes = request.getParameterValues("types");
		// A missing parameter leaves the stored list untouched. A present one clears it and
		// appends the submitted values in order, duplicates included.
		if (strTypes != null) {
			vTypesSelected.removeAllElements();
			for (int i = 0; i < strTypes.length; i++)
				vTypesSelected.add(strTypes[i]);
		}
		// An empty list gets the single entry "-1", so after this method none of the six lists is
		// empty. The same rule repeats for each list below.
		if (vTypesSelected.size() == 0)
			vTypesSelected.add("-1");
		Vector vStatusSelected = theFilter.getStatus();
		String[] strStatus = request.getParameterValues("status");
		if (strStatus != null) {
			vStatusSelected.removeAllElements();
			for (int i = 0; i < strStatus.length; i++)
				vStatusSelected.add(strStatus[i]);
		}
		if (vStatusSelected.size() == 0)
			vStatusSelected.add("-1");
		Vector vDomainsSelected = theFilter.getDomains();
		String[] strDomains = request.getParameterValues("domains");
		if (strDomains != null) {
			vDomainsSelected.removeAllElements();
			for (int i = 0; i < strDomains.length; i++)
				vDomainsSelected.add(strDomains[i]);
		}
		if (vDomainsSelected.size() == 0)
			vDomainsSelected.add("-1");
		Vector vNaturesSelected = theFilter.getNatures();
		String[] strNatures = request.getParameterValues("natures");
		if (strNatures != null) {
			vNaturesSelected.removeAllElements();
			for (int i = 0; i < strNatures.length; i++)
				vNaturesSelected.add(strNatures[i]);
		}
		if (vNaturesSelected.size() == 0)
			vNaturesSelected.add("-1");
		Vector vSeveritiesSelected = theFilter.getSeverities();
		String[] strSeverities = request.getParameterValues("severities");
		if (strSeverities != null) {
			vSeveritiesSelected.removeAllElements();
			for (int i = 0; i < strSeverities.length; i++)
				vSeveritiesSelected.add(strSeverities[i]);
		}
		if (vSeveritiesSelected.size() == 0)
			vSeveritiesSelected.add("-1");
		Vector vSubTypesSelected = theFilter.getSubTypes();
		String[] strSubTypes = request.getParameterValues("subTypes");
		if (strSubTypes != null) {
			vSubTypesSelected.removeAllElements();
			for (int i = 0; i < strSubTypes.length; i++)
				vSubTypesSelected.add(strSubTypes[i]);
		}
		if (vSubTypesSelected.size() == 0)
			vSubTypesSelected.add("-1");
		String likeFieldTxtSelected = theFilter.getLikeFieldTxt();
		String strLikeFieldTxt = request.getParameter("likeFieldTxt");
		// Text fields are trimmed only when submitted. A stored value is written back as it was.
		if (strLikeFieldTxt != null)
			likeFieldTxtSelected = strLikeFieldTxt.trim();
		theFilter.setLikeFieldTxt(likeFieldTxtSelected);
		int likeFieldNumSelected = theFilter.getLikeFieldNum();
		String strLikeFieldNum = request.getParameter("likeFieldNum");
		if (strLikeFieldNum != null)
			likeFieldNumSelected = StringTools.stringToInt(strLikeFieldNum);
		theFilter.setLikeFieldNum(likeFieldNumSelected);
		// Numéro de livraison
		String patchSelected = theFilter.getPatchField();
		String strPatchField1 = request.getParameter("patchField1");
		String strPatchField2 = request.getParameter("patchField2");
		if (strPatchField1 != null && strPatchField2 != null)
			patchSelected = strPatchField1 + strPatchField2;
		theFilter.setPatchField(patchSelected);
		String senderSelected = theFilter.getSender();
		String strSender = request.getParameter("sender");
		if (strSender != null)
			senderSelected = strSender.trim();
		theFilter.setSender(senderSelected);
		String assignedToSelected = theFilter.getAssignedTo();
		String strAssignedTo = request.getParameter("assignedTo");
		if (strAssignedTo != null)
			assignedToSelected = strAssignedTo.trim();
		theFilter.setAssignedTo(assignedToSelected);
		java.util.Date beforeDate = theFilter.getBeforeDate();
		String pJourAvant = request.getParameter("dayBefore");
		String pMoisAvant = request.getParameter("monthBefore");
		String pAnneeAvant = request.getParameter("yearBefore");
		String pToday = request.getParameter("today");
		// A present today parameter clears the date whatever the day, month and year fields hold.
		if (pToday != null)
			beforeDate = null;
		else
			if (StringTools.isInt(pJourAvant) && StringTools.isInt(pMoisAvant) && StringTools.isInt(pAnneeAvant)) {
				int day = StringTools.stringToInt(pJourAvant);
				int mois = StringTools.stringToInt(pMoisAvant);
				int annee = StringTools.stringToInt(pAnneeAvant);
				// Calendar months count from 0, so monthBefore=3 becomes index 2, which is March.
				// The hour, minutes and seconds stay those of the current time from
				// Calendar.getInstance. A default lenient Calendar rolls an out-of-range day
				// forward, so 31 of month 4 becomes 1 May.
				aCalendar.set(annee, mois - 1, day);
				beforeDate = aCalendar.getTime();
			}
		theFilter.setBeforeDate(beforeDate);
		int dateTypeSelected = theFilter.getTypeDate();
		String strTypeDate = request.getParameter("dateType");
		if (strTypeDate != null)
			dateTypeSelected = StringTools.stringToInt(strTypeDate);
		theFilter.setTypeDate(dateTypeSelected);
		int visibilitySelected = theFilter.getVisibility();
		String strVisibility = request.getParameter("visibility");
		if (strVisibility != null)
			visibilitySelected = StringTools.stringToInt(strVisibility);
		theFilter.setVisibility(visibilitySelected);
		// The row count, origin and destination follow the same keep-or-replace rule, converted
		// with StringTools.stringToInt. Origin and destination are read from btnOrigin and
		// btnDestination.
		int rowCountSelected = theFilter.getRowCount();
		String strRowCount = request.getParameter("rowCount");
		if (strRowCount != null)
			rowCountSelected = StringTools.stringToInt(strRowCount);
		theFilter.setRowCount(rowCountSelected);
		int originSelected = theFilter.getOrigin();
		String strOrigin = request.getParameter("btnOrigin");
		if (strOrigin != null)
			originSelected = StringTools.stringToInt(strOrigin);
		theFilter.setOrigin(originSelected);
		int destinationSelected = theFilter.getDestination();
		String strDestination = request.getParameter("btnDestination");
		if (strDestination != null)
			destinationSelected = StringTools.stringToInt(strDestination);
		theFilter.setDestination(destinationSelected);
		String numbersSelected = theFilter.getNumbers();
		String strNumbers = request.getParameter("numbers");
		if (strNumbers != null)
			numbersSelected = strNumbers.trim();
		theFilter.setNumbers(numbersSelected);
		String strNameFilter = request.getParameter("nameFilter");
		// Unlike every other field, an absent nameFilter clears the name to "" instead of keeping
		// the stored one.
		if (strNameFilter == null)
			strNameFilter = "";
		theFilter.setName(strNameFilter.trim());
	}
}
