/*
 * Renders one issue as an HTML detail table on a JSP page, and reads the submitted multipart form
 * back into the issue and its time record. toHtml builds the title and status text, then calls a
 * fixed run of print helpers. Each helper emits rows only when its field's IssueAccess right is
 * READ (plain text) or WRITE (an input), and the printing flag turns WRITE into READ. Input names
 * match the request parameters that fillFromForm reads, so both sides must change together.
 * Formatters, calendar and error text are kept per thread, and fillFromForm clears the error text
 * first, so getErrors reports that call only when called afterwards on the same thread.
 */
package org.dalrelix.elips.html;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Request;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

import org.dalrelix.common.html.interfaces.IHTMLCombo;
import org.dalrelix.common.utils.HtmlTools;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.Domain;
import org.dalrelix.elips.domain.IssueAccess;
import org.dalrelix.elips.domain.SubSystem;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.domain.issues.IssueDetail;
import org.dalrelix.elips.internationalization.LangJspMsg;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * Every member is static and the class keeps no instance state. Callers use toHtml, fillFromForm,
 * saveUploadedFile and getErrors, plus display helpers that return markup strings for other pages.
 */
public class HTMLIssueOld
{
    /**
     * Zone kinds understood by displayEnteredDataZone: A_ROW gives a one-line text input and
     * TEXT_AREA a textarea. Several callers pass the literal 2, which equals TEXT_AREA. Any other
     * kind produces no input at all.
     */
    protected static final int A_ROW      = 1;
    protected static final int TEXT_AREA  = 2;

    // the formats, the calendar and the errors are kept for each request thread, as two requests
    // must not share them
    protected static ThreadLocal<SimpleDateFormat> dateFormator     = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy"));
    /**
     * Used only when a date also has an hour or minute part. getDateFromRequest parses the joined
     * day/month/year and hour:minute text with it, and a ParseException there becomes an error
     * message rather than an exception.
     */
    protected static ThreadLocal<SimpleDateFormat> dateTimeFormator = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy HH:mm"));
    /**
     * Formats the read-only hour shown by displayHour in 24-hour form, for example 14:05.
     */
    protected static ThreadLocal<SimpleDateFormat> timeFormator     = ThreadLocal.withInitial(() -> new SimpleDateFormat("HH:mm"));
    protected static NumberFormat    numberFormator  = NumberFormat.getInstance();
    /**
     * Scratch calendar that displayDate and displayHour use to split a Date into day, month, year,
     * hour and minute. setTime is always called just before the fields are read, so whatever it
     * held earlier never matters.
     */
    protected static ThreadLocal<Calendar> aCalendar       = ThreadLocal.withInitial(Calendar::getInstance);

    /**
     * Collects user-facing messages from form parsing. fillFromForm resets it to empty,
     * fillFromForm and getDateFromRequest append localized texts to it, and getErrors returns it.
     * Pooled request threads are reused, so the reset at the start of fillFromForm keeps one
     * request's messages out of the next.
     */
    protected static ThreadLocal<String> strErrors       = ThreadLocal.withInitial(() -> "");

    static
    {
        // Pads integers to at least five digits and drops grouping separators, so 42 formats as
        // 00042 and 123456 stays 123456.
        numberFormator.setMinimumIntegerDigits(5);
        numberFormator.setGroupingUsed(false);

    }


    /**
     * Writes the whole issue form body. The helper order is also the markup order. printTableBegin
     * leaves a row and an inner table open, which printSentBy fills and printChange closes.
     * printSubSystem leaves its cell open for printNature to close. These calls must therefore
     * stay together and in this order. bPrinting is passed down so that editable fields come out
     * as plain text.
     */
    public static void toHtml(Issue anIssue, ElipsSession theSession,
        JspWriter out, String strPrintedLink, boolean bPrinting)
        throws Exception
    {
    	
    	// The cell opening and closing strings are built once and handed to every helper, so all
    	// rows share the same markup. The nowrap variant keeps a label cell on one line.
    	String sTDCellNW  = "<td nowrap>";
    	String sTDCell    = "<td   >";
    	String sEndTD     = "</td>";
        // Appended to a field label when the field is writable and, for most fields, also
        // configured as mandatory in the repository. printSender adds it whenever the sender is
        // writable, whatever the configuration.
        String mandatorySignStr  = " <a class='issueDetailMandatorySign'>(*)</a>";
        ElipsRepository       currentRepository = theSession.getCurrentRepository();
    	
        User theUser = theSession.getTheUser();
        IssueAccess accesses = anIssue.getAccess();
        // The profile decides, inside modelTags, whether the blocks marked invisible for clients
        // are removed from the remarks and the dialog.
        int iProfil = theSession.getProfileId();

        int iStatus = anIssue.getStatus();
        int iType   = anIssue.getType();

        // Title text is the issue number, then the type label in upper case unless the type is -1,
        // then a dash and the project label. An issue of type -1 therefore shows only its number
        // and project.
        String strTitre = LangMsg.getString("HTMLIssue.IssueNbr") + " "
                                          + anIssue.getNumber();
        if (anIssue.getType() != -1) strTitre += LangMsg.getString("HTMLIssue.FromType")+currentRepository.getParameterValueLabel(anIssue.getType()).toUpperCase();
        strTitre += " - " + currentRepository.getProjectLabel(anIssue.getProject());
        String strOrigin = "?";
        if (anIssue.getOrigin() == ElipsConstants.ORI_INTERNAL) strOrigin = "I";
        if (anIssue.getOrigin() == ElipsConstants.ORI_EXTERNAL) strOrigin = "E";

        String strSender = anIssue.getSender();
        Date dEmissionDate = anIssue.getEmissionDate();
        String strModifier = anIssue.getModifier();
        Date dModifiedOn = anIssue.getModifiedOn();
        // Status label taken from the repository parameter values. The stand-by qualifier is
        // appended in brackets only when it is non-empty and the status is STA_ONSTANDBY.
        String strStatus = currentRepository.getParameterValueLabel(iStatus);
        // 401: stand-by status, shown with its qualifier
        if (anIssue.getStandByQualifier().length() != 0 && iStatus == ElipsConstants.STA_ONSTANDBY)
        {
            strStatus += " (" + anIssue.getStandByQualifier() + ")";
        }

        //********************************************
        //****   The HTML part                    ****
        //********************************************
        //****   JavaScript part                  ****
        //********************************************
        printJavaScript(out);
        printTableBegin(theSession, out, anIssue, strTitre, strPrintedLink);
        printSentBy(theSession, out, strSender, dEmissionDate);
        printChange(out, strModifier, strStatus, currentRepository, dModifiedOn);
        printNumber(out, anIssue);
        // The entered-by field has no editable form and is shown only when its right is exactly
        // READ.
        printEnteredBy(out, accesses, sTDCellNW, sEndTD, currentRepository, anIssue);
        printSender(out, accesses, mandatorySignStr, sTDCellNW, sEndTD,
                    anIssue, currentRepository, bPrinting);
        printEmissionDate(out, accesses, sTDCellNW, sEndTD, sTDCell, anIssue, bPrinting);
        printLabel(out, accesses, currentRepository, mandatorySignStr, sTDCellNW, sEndTD, sTDCell, anIssue, bPrinting);
        printSubtype(out, iType, accesses, currentRepository,
                     sTDCellNW, sEndTD, anIssue, mandatorySignStr, theSession, bPrinting);
        printDomain(out, accesses, currentRepository, mandatorySignStr, sTDCellNW, sEndTD,
                    anIssue, theSession);
        printSubSystem(out, accesses, currentRepository, mandatorySignStr, sTDCellNW, sEndTD,
                    anIssue, theSession, bPrinting);
        printNature(out, accesses, currentRepository, anIssue, theSession, bPrinting, sEndTD);
        printContext(anIssue, out, bPrinting, sTDCellNW, sEndTD, currentRepository, accesses);
        printDescription(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses, iType);
            // The begin-date inputs copy each typed part into the matching end-date input, so the
            // begin and end rows are written as a pair.
            printTime(anIssue, out, bPrinting, sTDCellNW, sEndTD, accesses);
            printBeginDate(anIssue, out, bPrinting, sTDCellNW, sEndTD, accesses);
            printEndDate(anIssue, out, bPrinting, sTDCellNW, sEndTD, accesses);
        printPlannedVersion(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses);
        printWhishedDate(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD, accesses);
        printPriority(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses);
        printAssignedto(anIssue, out, sTDCellNW, sTDCell, sEndTD, mandatorySignStr, 
        		currentRepository, accesses);
        printSeverity(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD, 
        		mandatorySignStr, currentRepository, accesses);
        printReproductibility(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD, 
        		mandatorySignStr, currentRepository, accesses);
        printReproductionSteps(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses);
        printExtraInfo(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses);

        // Two overloads run back to back. The first writes the free-text action area posted as
        // processedAction. The second lists this user's time records and the controls to start,
        // close or drop one.
        printActionDone(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses, iType);
        printActionDone(theUser, anIssue, out, bPrinting, sTDCellNW, sEndTD, currentRepository,
        		accesses, iType);

        printFileAttached(anIssue, theSession, out, bPrinting, sTDCellNW, sTDCell, sEndTD,
        		mandatorySignStr, currentRepository, accesses);
        printPatched(anIssue, out, bPrinting, sTDCellNW, sTDCell, sEndTD, currentRepository, accesses);

        //********************************************
        //****   Remarks                          ****
        //********************************************
        
        printDomainChangeRemarks(anIssue, theSession, out, sTDCell, sEndTD,
        		currentRepository, accesses, iProfil);
        printRepublishingRemarks(anIssue, theSession, out, sTDCell, sEndTD, accesses, iProfil, iStatus);
        printArchivingRemarks(anIssue, theSession, out, sTDCell, sEndTD, accesses, iProfil);
        printDeliveryRemarks(anIssue, theSession, out, sTDCell, sEndTD, accesses, iProfil);
        printRefusedRemark(anIssue, theSession, out, sTDCell, sEndTD, accesses, iProfil, iStatus);
        // The dialog comes after the remarks and, like them, goes through HTML escaping and then
        // modelTags.
        printDialog(anIssue, theSession, out, sTDCellNW, sTDCell, sEndTD, accesses, iProfil);

        //********************************************
        //****   Links and history part           ****
        //********************************************
        printLinks(anIssue, out, sTDCellNW, sTDCell, sEndTD, accesses);
        printHistory(anIssue, out, sTDCellNW, sTDCell, sEndTD, accesses);
        // Closes the outer table opened in printTableBegin.
        printTableEnd(out);
    }

    /**
     * Renders a choice field. With WRITE it delegates to HtmlTools.HtmlCombo and passes the
     * tooltip as a title attribute. With READ it scans vListeItems for the item whose combo id
     * string equals IdValParametre and prints that item's escaped caption, or "-" when nothing
     * matches. Any other right yields "". Ids are compared as strings, so callers convert int ids
     * with StringTools.intToString. For example, id "7" among items with ids "3" and "7" prints
     * the second caption.
     */
    public static String displaySelect(String strNameCombo, String strChoiceLabel,
                                       String IdValParametre, Vector vListeItems,
                                       int rights, String strBulle, boolean bPrinting)
    {
        // aValue keeps the last element looked at. It is read only when bFound shows that the loop
        // stopped on a match.
        IHTMLCombo   aValue = null;
        StringBuffer theOutSelect = new StringBuffer();

        // when printing, editable fields are shown read-only
        if (rights == ElipsConstants.WRITE && bPrinting) rights = ElipsConstants.READ;
        if (rights == ElipsConstants.WRITE)
        {
            HtmlTools.HtmlCombo(strNameCombo, strChoiceLabel, IdValParametre, vListeItems,
                                theOutSelect, "title=\"" + strBulle + "\"");
        }

        // Read mode needs no form field. A null IdValParametre never satisfies equals, so it
        // prints "-".
        if (rights == ElipsConstants.READ)
        {
            Enumeration aElt = vListeItems.elements();
            boolean     bFound = false;
            while (aElt.hasMoreElements())
            {
                aValue =  (IHTMLCombo)aElt.nextElement();
                if (aValue.getComboId().equals(IdValParametre))
                {
                    bFound = true;
                    break;
                }
            }

            if (bFound)
            {
                theOutSelect.append(StringTools.stringToHtml(aValue.getComboCaption()));
            }
            else
            {
                // Also reached for an empty list, because the loop never runs.
                theOutSelect.append("-");
            }
        }

        // For a right that is neither WRITE nor READ nothing was appended, and the result is an
        // empty string.
        return theOutSelect.toString();
    }

    /**
     * Renders a free-text field. TEXT_AREA gives a textarea of SizeInput columns and nRow rows,
     * and MaxLengthInput is not used. A_ROW gives a one-line input with SizeInput and
     * MaxLengthInput, and nRow is not used. Input values go through encodeHtml so a quote cannot
     * end the attribute; read-only text goes through StringTools.stringToHtml. NameZone becomes
     * the request parameter that fillFromForm reads, for example label for the title.
     */
    public static String displayEnteredDataZone(String NameZone, String strValue, int type,
        int SizeInput, int MaxLengthInput, int nRow, int rights, String strBulle, boolean bPrinting)
    {
        StringBuffer theOut = new StringBuffer();

        // when printing, editable fields are shown read-only
        if (rights == ElipsConstants.WRITE && bPrinting) rights = ElipsConstants.READ;

        if (rights == ElipsConstants.WRITE)
        {
            // An unknown type with WRITE produces no markup, so the method returns "".
            if (type == TEXT_AREA)
            {
                theOut.append("<textarea title=\"" + strBulle + "\" name=\""
                                               + NameZone + "\"  cols=" + SizeInput
                                               + " rows=" + nRow + " wrap=virtual>"
                                               + encodeHtml(strValue) + "</textarea>\n");
            }
            if (type == A_ROW)
            {
                // maxlength limits typing in the browser only. fillFromForm stores whatever text
                // is posted, without checking its length.
                theOut.append(" <input type=text title=\"" + strBulle
                                               + "\" name=\"" + NameZone
                                               + "\" size=" + SizeInput
                                               + " maxlength=" + MaxLengthInput
                                               + " value=\"" + encodeHtml(strValue) + "\">\n");
            }
        }
        if (rights == ElipsConstants.READ)
        {
            // Read mode uses StringTools.stringToHtml rather than encodeHtml, so line breaks and
            // special characters are shown the way that helper renders them.
            theOut.append(StringTools.stringToHtml(strValue));
        }
        return theOut.toString();
    }

    /**
     * Delegates with no copy target, so the three date inputs mirror nothing.
     */
    public static String displayDate(String NameZone, Date aDate, int aRight, String strBulle, boolean bPrinting)
    {
    	return displayDate(NameZone, null, aDate, aRight, strBulle, bPrinting);
    }	
    
    /**
     * With WRITE, writes three text inputs named NameZone plus Day, Month and Year. These are the
     * names that getDateFromRequest and the emission-date block of fillFromForm read back. With
     * READ, prints the date as dd/MM/yyyy, or "-" when it is null. A null date under WRITE gives
     * three empty inputs. When NameCopy is given, each change is mirrored into the same part of
     * NameCopy, and leaving the month or year field fills in the current one.
     */
    public static String displayDate(String NameZone, String NameCopy, Date aDate, int aRight, String strBulle, boolean bPrinting)
    {
        StringBuffer theOut = new StringBuffer();

        if (aRight == ElipsConstants.WRITE && bPrinting) aRight = ElipsConstants.READ;

        if (aRight == ElipsConstants.WRITE)
        {
            String strDay = "";
            String strMonth = "";
            String strYear = "";

            if (aDate != null)
            {
                // The per-thread calendar is set and read in one go on the same thread, so
                // concurrent requests never see each other's value.
                aCalendar.get().setTime(aDate);
                strDay = String.valueOf(aCalendar.get().get(Calendar.DATE));
                // Calendar.MONTH counts from zero, so March comes back as 2 and is written as 3.
                // The day and year are used as they are.
                strMonth = String.valueOf(aCalendar.get().get(Calendar.MONTH) + 1);
                strYear = String.valueOf(aCalendar.get().get(Calendar.YEAR));
            }
            
            
            // With a copy target, onchange copies into the target's field for the same part, and
            // updateMonth and updateYear receive both names. A filled-in current month or year is
            // therefore copied too. For example, plannedBeginDateDay is copied to
            // plannedEndDateDay.
            if( NameCopy != null)
            {
            	theOut.append(" <input type='text' name=\"" + NameZone
                    + "Day\" size=2 maxlength=2 onchange=copyValue('" + NameZone + "Day','" + NameCopy + "Day')"
                    + " value=" + strDay + ">");
            	
            	theOut.append(" / ");
            	
            	theOut.append(" <input type='text' name=\"" + NameZone
	                    + "Month\" size=2 maxlength=2 onchange=copyValue('" + NameZone + "Month','" + NameCopy + "Month') onblur=updateMonth('"
	                    + NameZone + "','" + NameCopy + "') value="
	                    + strMonth + ">");
	               
	            	theOut.append(" / ");
            	
            	theOut.append(" <input type='text' name=\"" + NameZone + "Year"
	                    + "\" size='4' maxlength='4' onchange=copyValue('" + NameZone + "Year','" + NameCopy + "Year') onblur=updateYear('" + NameZone + "','"
	                    + NameCopy + "') value=" + strYear + ">");
            }
            else
            {
            	// Without a target the same three inputs are written, but updateMonth and
            	// updateYear get one name only. In the script the second argument is then
            	// undefined and no copy takes place.
            	theOut.append(" <input type='text' name=\"" + NameZone
	                    + "Day\" size=2 maxlength=2 value=" + strDay + ">");
	            theOut.append(" / ");
				theOut.append(" <input type='text' name=\"" + NameZone
	                    + "Month\" size=2 maxlength=2 onblur=updateMonth('" + NameZone + "') value="
	                    + strMonth + ">");
				               
	            theOut.append(" / ");
				theOut.append(" <input type='text' name=\"" + NameZone + "Year"
	                    + "\" size='4' maxlength='4' onblur=updateYear('" + NameZone + "') value="
	                    + strYear + ">");
            	
            }
            
            
        }
        if (aRight == ElipsConstants.READ)
        {
            if (aDate != null)
            {
                // Uses the per-thread dd/MM/yyyy formatter, the same day-first order as the three
                // inputs.
                theOut.append(dateFormator.get().format(aDate));
            }
            else
            {
                theOut.append("-");
            }
        }
        return theOut.toString();
    }

    /**
     * Writes the hour part of a date as two inputs named NameZone plus Hour and Min. In read mode
     * it writes the HH:mm text, or "-" when the date is null. Values are not zero-padded: 9:05
     * gives inputs 9 and 5, which getDateFromRequest joins as "9:5" before parsing.
     */
    public static String displayHour(String NameZone, Date aDate, int aRight, String strBulle, boolean bPrinting)
    {
        StringBuffer theOut = new StringBuffer();

        if (aRight == ElipsConstants.WRITE && bPrinting) aRight = ElipsConstants.READ;

        if (aRight == ElipsConstants.WRITE)
        {
            String strHour = "";
            String strMin = "";

            if (aDate != null)
            {
                aCalendar.get().setTime(aDate);
                // HOUR_OF_DAY runs from 0 to 23, matching the HH in the formats used to show and
                // parse times.
                strHour = String.valueOf(aCalendar.get().get(Calendar.HOUR_OF_DAY));
                strMin  = String.valueOf(aCalendar.get().get(Calendar.MINUTE));
            }
            theOut.append(" <input type='text' name=\"" + NameZone
                + "Hour\" size=2 maxlength=2 value=" + strHour + ">");
            theOut.append(" : ");
            theOut.append(" <input type='text' name=\"" + NameZone
                + "Min\" size=2 maxlength=2 value=" + strMin + ">");
        }
        if (aRight == ElipsConstants.READ)
        {
            if (aDate != null)
            {
                theOut.append(timeFormator.get().format(aDate));
            }
            else
            {
                theOut.append("-");
            }
        }
        return theOut.toString();
    }


    /**
     * Writes the five attachment slots as table rows. The attached-file vector is read at
     * positions 0 to 4, so it must hold at least five entries, with an empty string for a free
     * slot. With WRITE, a free slot gets a file input named inputFile plus the slot number. A used
     * slot gets a link, a checkbox named chkEffaceFile plus the number, and a link that toggles
     * that checkbox. With READ, only used slots show a link and free slots leave an empty row.
     */
    public static String displayEnteredFileZones(Issue anIssue, ElipsSession theAppliSession,
                                                 int aRight, boolean bPrinting) throws Exception
    {
        StringBuffer theOut = new StringBuffer();
        Vector  namefichiers = anIssue.getAttachedFiles();

        String strFile;

        theOut.append("<table border=0 cellpadding=0 cellspacing=0>");
        if (aRight == ElipsConstants.WRITE && bPrinting) aRight = ElipsConstants.READ;

        for (int indice = 1; indice <= 5; indice++)
        {
            strFile = (String) namefichiers.elementAt(indice - 1);
            theOut.append("<tr>");

            if (aRight == ElipsConstants.WRITE)
            {
                if (strFile.equals(""))
                {
                    theOut.append("<td colspan=2>");
                    theOut.append("<input type=FILE name=inputFile"
                                                    + indice + " size=60><br>");
                    theOut.append("</td>");
                }
                else
                {
                    theOut.append("<td nowrap width=50%>");
                    // URLEncoder with ISO-8859-1 writes a space as '+', so a stored name "a b.txt"
                    // gets href ../uploads/a+b.txt. The visible link text is the HTML-escaped
                    // name.
                    theOut.append("<a target=_blank id=refFile"
                                                    + indice + " href=../uploads/"
                                                    + URLEncoder.encode(strFile, "ISO-8859-1") + ">"
                                                    + encodeHtml(strFile) + "</a>");
                    theOut.append("</td>");
                    theOut.append("<td>");
                    theOut.append("&nbsp;");
                    // The checkbox carries the value true, which is exactly what fillFromForm
                    // compares against. The id refFile plus the slot number lets the script strike
                    // through the matching link.
                    theOut.append("<input type=checkbox value=true onClick=\"strikeAttachedFile(this, findObject('refFile"
                                                    + indice + "'))\" name=chkEffaceFile" + indice + ">");
                    theOut.append("<a class=radioLink href=\"javascript:lnkEraseFileJoint(document.issueForm.chkEffaceFile"
                                                    + indice + ", findObject('refFile" + indice + "'))\">"
                                                    + LangMsg.getString("HTMLIssue.Erase2") + "</a>");
                    theOut.append("</td>");
                }
            }
            if (aRight == ElipsConstants.READ)
            {
                // In read mode an empty slot writes nothing between its row tags.
                if ( ! strFile.equals("") ) 
                {
                    theOut.append("<td colspan=2>");
                    theOut.append( "<a target=_blank id=refFile" + indice
                                                    + " href=../uploads/" + URLEncoder.encode(strFile, "ISO-8859-1") + ">"
                                                    + encodeHtml(strFile) + "</a>");
                    theOut.append("</td>");
                }
                
            }
            theOut.append("</tr>");
        }
        theOut.append("</table>");
        return theOut.toString();
    }

    /**
     * Date-only variant: the hour and minute parameters are never read.
     */
    private static Date getDateFromRequest(Request request, String parameter) throws Exception
    {
    	return getDateFromRequest(request, parameter, false);
    }
    
    /**
     * Reads the parameter name plus Day, Month and Year, trims them and joins them as
     * day/month/year. All three empty gives null with no message. Otherwise the text must pass
     * StringTools.isDate, or, with hasTime and an hour or minute given, dateTimeFormator parsing.
     * A rejected entry appends the message keyed "HTMLIssue." plus the parameter name and returns
     * null, so callers keep the previous value. For example, day 5 with empty month and year joins
     * as "5//", which is checked and reported.
     */
    private static Date getDateFromRequest(Request request, String parameter, boolean hasTime) throws Exception
    {
        Date aDate = null;
        String strParam;

        String strDay = StringTools.nullToEmpty(request.getParameter(parameter + "Day")).trim();
        String strMonth = StringTools.nullToEmpty(request.getParameter(parameter + "Month")).trim();
        String strYear = StringTools.nullToEmpty(request.getParameter(parameter + "Year")).trim();


        // "//" means nothing was entered
        strParam = strDay + "/" + strMonth + "/" + strYear;
        if (!strParam.equals("//"))
        {
        	if (hasTime)
        	{
        		// With both hour and minute empty the join is ":", and only the date part is
        		// converted with StringTools.toDate. Hour 9 with an empty minute gives "9:", which
        		// is appended and handed to the parser.
        		String strHour = StringTools.nullToEmpty(request.getParameter(parameter + "Hour")).trim();
        		String strMin = StringTools.nullToEmpty(request.getParameter(parameter + "Min")).trim();
        		String strTime = strHour + ":" + strMin;
        		try
        		{
        			if (!strTime.equals(":"))
        				{
        					strParam += " " + strTime;
        					aDate = dateTimeFormator.get().parse(strParam);
        				}
        			else aDate = StringTools.toDate(strParam);
        		}
        		// a date or time partly filled is told, not thrown
        		catch (java.text.ParseException e)
        		{
        			// The message key is built from the field name, so each date field read this
        			// way needs a message of its own, such as HTMLIssue.wishedDate.
        			strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue." + parameter));
        		}
        	}
        	else if (StringTools.isDate(strParam)) aDate = StringTools.toDate(strParam);
            
            else
            {
                strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue." + parameter));
                // A year shorter than four characters, such as 24, adds a second message asking
                // for four digits.
                if (strYear.length() < 4) strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue.YearFourDigit"));
            }
        }
        return aDate;
    }

    /**
     * Copies a submitted issue form into anIssue and aDetail. Each field is applied only when its
     * parameter is present, so fields that were not rendered for lack of access keep their values.
     * Integer fields go through StringTools.stringToInt, except btnItem and timeNumber, which use
     * Integer.parseInt and throw NumberFormatException on non-numeric text. Problems with links,
     * dates and uploads are appended to the per-thread error text rather than thrown. A rejected
     * upload directory is the one failure raised as an Exception.
     */
    public static void fillFromForm(Request request, Issue anIssue, IssueDetail aDetail,
                                    ElipsSession theAppliSession, SmartUpload mySmartUpload)
        throws Exception
    {
        ElipsRepository       currentRepository = theAppliSession.getCurrentRepository();
        // Cleared here so that messages from an earlier request served by the same thread do not
        // appear in this one.
        strErrors.set("");

        // subSystem comes from the select written by printSubSystem, which the domain script
        // refills. Its posted value therefore belongs to the domain chosen in the same form.
        String strParam = request.getParameter("subSystem");
        if ( strParam != null )
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setSubSystemH(iValue);
        }

        strParam = request.getParameter("senders");
        if ( strParam != null ) anIssue.setSender(strParam);

        strParam = request.getParameter("domain");
        if ( strParam != null )
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setDomain(iValue);
        }

        strParam = request.getParameter("label");
        if (strParam != null) anIssue.setTitleH(strParam);

        strParam = request.getParameter("priority");
        if (strParam != null)
        {
            // Any non-integer priority, including an empty field, is stored as -1, which
            // printPriority shows as an empty field. Typing abc therefore clears the priority.
            if (!StringTools.isInt(strParam)) strParam = "-1";
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setPriorityH(iValue);
        }
        strParam = request.getParameter("status");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setStatusH(iValue);
        }

        strParam = request.getParameter("reproductibility");
        if (strParam != null)
        {    int iValue = StringTools.stringToInt(strParam);
            anIssue.setReproductibilityH(iValue);
        }

        strParam = request.getParameter("subType");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setSubTypeH(iValue);
        }

        strParam = request.getParameter("patch");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setPatcheH(iValue);
        }

        strParam = request.getParameter("nature");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setNatureH(iValue);
        }

        strParam = request.getParameter("type");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setTypeH(iValue);
        }

        strParam = request.getParameter("severity");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setSeverityH(iValue);
        }

        strParam = request.getParameter("environment");
        if (strParam != null)
        {
            int iValue = StringTools.stringToInt(strParam);
            anIssue.setEnvironmentH(iValue);
        }

        strParam = request.getParameter("platformVersion");
        if (strParam != null) anIssue.setPlatformVersionH(strParam);

        strParam = request.getParameter("estimatedTime");
        if (strParam != null) anIssue.setEstimatedTimeH(strParam);

        strParam = request.getParameter("effectiveTime");
        if (strParam != null) anIssue.setEffectiveTimeH(strParam);

        strParam = request.getParameter("applicationVersion");
        if (strParam != null) anIssue.setApplicationVersionH(strParam);

        strParam = request.getParameter("description");
        if (strParam != null) anIssue.setDescriptionH(strParam);

        strParam = request.getParameter("reproduction");
        if (strParam != null) anIssue.setReproductibilityStepsH(strParam);

        strParam = request.getParameter("info");
        if (strParam != null) anIssue.setExtraInfoH(strParam);

        strParam = request.getParameter("processedAction");
        if (strParam != null) anIssue.setActionDoneH(strParam);

        strParam = request.getParameter("plannedVersion");
        if (strParam != null) anIssue.setPlannedVersionH(strParam);

        strParam = request.getParameter("btnItem");
        // btnItem is the radio button in the time-record list. Its value is the number of the
        // record group that was selected.
        if (strParam != null) aDetail.setNumber(Integer.parseInt(strParam));

        strParam = request.getParameter("timeNumber");
        // timeNumber comes from the hidden input written by printIssueDetail.
        if (strParam != null) aDetail.setTimeNumber(Integer.parseInt(strParam));

        // Analyze of linked demands
        strParam = StringTools.nullToEmpty(request.getParameter("ajoutLink")).trim();
        // A new link is added only when the typed text is an integer naming an existing issue.
        // Otherwise a message with the issue number or the rejected text is appended and the links
        // stay as they are.
        if (strParam.length() != 0)
        {
          if (StringTools.isInt(strParam))
          {
            int idLiee = StringTools.stringToInt(strParam) ;
            // An integer alone is not enough: the issue must also exist in the current repository
            // before it is linked.
            if (currentRepository.doesIssueExist(idLiee))
            {  
                anIssue.addLinkedIssues(idLiee) ;
            }  
            else
            {
                strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue.IssueNbr2") + idLiee + LangMsg.getString("HTMLIssue.WishLink"));
            }  
          }
          else
          {
              strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue.AddLink2") + strParam + LangMsg.getString("HTMLIssue.NoValideNumber"));
          }  
        }

        // Demands to be erased
        Vector vLinkedIssues  = anIssue.getLinkedIssues();
        Vector vDemToDelete   = new Vector();

        String strNum;
        Object oLiee;

        // Linked entries are strings whose first two characters mark the direction, followed by
        // the issue number. "->15" is therefore checked against the chkDeleteLink15 checkbox
        // written by printLinks. Checked entries are collected first and removed in one
        // deleteLinkedIssues call after the loop, so the vector is not changed while it is being
        // walked.
        for (int i = 0; i < vLinkedIssues.size(); i++)
        {
            oLiee = vLinkedIssues.elementAt(i);
            strNum = ((String)oLiee).substring(2);
            strParam = StringTools.nullToEmpty(request.getParameter("chkDeleteLink" + strNum));
            if (strParam.equals("true"))
            {
                vDemToDelete.addElement(oLiee);
            }
        }
        anIssue.deleteLinkedIssues(vDemToDelete);



        // Analyze (fetch) of the elements of the date
        String strDay   = request.getParameter("emissionDateDay");
        String strMonth = request.getParameter("emissionDateMonth");
        String strYear  = request.getParameter("emissionDateYear");

        // The emission date is read only when all three inputs were posted, which happens only
        // when the field was rendered editable.
        if ( (strDay != null) && (strMonth != null) && (strYear != null)  )
        {
            strDay   = StringTools.nullToEmpty(strDay).trim();
            strMonth = StringTools.nullToEmpty(strMonth).trim();
            strYear  = StringTools.nullToEmpty(strYear).trim();

            // "//" means nothing was entered
            strParam = strDay + "/" + strMonth + "/" + strYear;
            // Unlike getDateFromRequest, an emptied emission date is not skipped. The empty text
            // is handed to StringTools.isDate, and EmissionDateNoValid is reported if it is
            // rejected.
            if (strParam.equals("//")) strParam = "";

            if (StringTools.isDate(strParam))
            {
                anIssue.setEmissionDate(StringTools.toDate(strParam));
            }
            else
            {
                strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue.EmissionDateNoValid"));
                // A short year appends HTMLIssue.YearTwoDigit here, whereas getDateFromRequest
                // uses HTMLIssue.YearFourDigit.
                if (strYear.length() < 4) strErrors.set(strErrors.get() + LangMsg.getString("HTMLIssue.YearTwoDigit"));
            }
        }

        // We analyzed the different dates associated with the issue
        aDetail.setDescription(request.getParameter("registerDesc"));
        
        // registerDesc was set just above without a presence check, so a request without it sets a
        // null description. The two time-record dates below include hour and minute; the issue
        // dates after them do not.
        Date registerBeginDate = getDateFromRequest(request, "registerBeginDate", true);
        if ( registerBeginDate != null) aDetail.setBeginDate(registerBeginDate);
        Date registerEndDate = getDateFromRequest(request, "registerEndDate", true);
        if ( registerEndDate != null ) aDetail.setEndDate(registerEndDate);

        // Each issue date replaces the stored one only when a valid entry was made. An empty or
        // rejected entry leaves the previous date.
        Date wishedDate = getDateFromRequest(request, "wishedDate");
        if ( wishedDate != null) anIssue.setWishedDate(wishedDate);
        Date plannedBeginDate = getDateFromRequest(request, "plannedBeginDate");
        if ( plannedBeginDate != null) anIssue.setPlannedBeginDate(plannedBeginDate);
        Date realBeginDate = getDateFromRequest(request, "realBeginDate");
        if ( realBeginDate != null ) anIssue.setRealBeginDate(realBeginDate);
        Date plannedEndDate = getDateFromRequest(request, "plannedEndDate");
        if ( plannedEndDate != null) anIssue.setPlannedEndDate(plannedEndDate);
        Date realEndDate = getDateFromRequest(request, "realEndDate");
        if ( realEndDate != null ) anIssue.setRealEndDate(realEndDate);

        // 5 possible attached files
        // 1/ Checking if they have to be erased
        for (int i = 1; i <= 5; i++)
        {
            // Deletions run before any new upload is attached. Slot i here is the same slot number
            // that displayEnteredFileZones put into the checkbox name.
            strParam = StringTools.nullToEmpty(request.getParameter("chkEffaceFile" + i));
            if (strParam.equals("true"))
            {
                // Delete the file
                anIssue.deleteAttachedFile( i );
            }
        }
        // 2/ saves every uploaded file that is present
        Enumeration enumFiles = mySmartUpload.getFiles().getEnumeration();
        File aFile;
        String strFileName;
        // indice counts only the files saved in this request, starting at 1, and becomes part of
        // the stored name. Every uploaded field is taken whatever its name, unlike
        // saveUploadedFile, which filters by field.
        int indice = 1;
        while (enumFiles.hasMoreElements())
        {
            aFile = (File) enumFiles.nextElement();
            if ( !aFile.isMissing() )
            {
                // try to save the file
                strFileName = anIssue.getNumber() + "_" + indice + "_" + convertToValidFile(aFile.getFileName());
                // The stored name is the issue number, indice and the cleaned client name. Issue
                // 42 uploading "my report é.pdf" as its first file gives 42_1_my_report_.pdf,
                // because convertToValidFile turns spaces into underscores and drops the é.
                try
                {
                	// UPLOADDIR is joined directly to the file name, so the configured value must
                	// end with a path separator.
                	String strPath = theAppliSession.getConfigProperties("UPLOADDIR");
                    aFile.saveAs( strPath + strFileName );
                    // only a saved file is attached
                    anIssue.addAttachedFile(strFileName);
                    indice++;
                }
                // In the case the repository was not accepted in the configuration
                catch(IllegalArgumentException e)
                {
                    // Rethrown, so the remaining files are not processed and the caller sees the
                    // failure.
                    throw new Exception("Upload problem : have you well defined the upload directory in the configuration phase?");
                }
                catch (SmartUploadException e)
                {
                    // A file that fails to save is reported and skipped. indice does not advance,
                    // so the next saved file takes its number.
                    e.printStackTrace();
                    strErrors.set(strErrors.get() + "Upload problem : " + encodeHtml(aFile.getFileName()) + "\n");
                }
            }
        }
    }

    /**
    * Mechanism of patterns in order to substitute specific blocks of text
    * Tags {{}} process
    * {{ }}  code
    * and
    * {{/ }}  code
    */
    protected static String modelTags(String strDialog, ElipsSession theSession, int iProfil)
    	throws Exception
    {
        //-------------------
        // processing the tags
        strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.Supervisor"), "<font color=red>" );
        // Callers escape the text with StringTools.stringToHtml first, so the font tags inserted
        // here stay live markup. The text keyed Supervisor opens red text and Supervisor2 closes
        // it, while the client and responsible markers are simply removed. Escaping after this
        // step would show the inserted tags as text.
        strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.Client"), "" );
        strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.Responsible"), "" );
        strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.Supervisor2"), "</font>" );
        strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.Client2"), "" );
        strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.Responsible3"), "" );

        // profile 3: client, who must not see the hidden blocks
        if (iProfil == ElipsConstants.PROF_CLIENT)
        {
            strDialog = StringTools.replaceEntre(strDialog, LangMsg.getString("HTMLIssue.InvisibleForClient"),
            		LangMsg.getString("HTMLIssue.InvisibleForClient2"), "" );
        }
        else
        {
            // Other profiles keep the hidden text and lose only the markers around it.
            strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.InvisibleForClient3"), "" );
            strDialog = StringTools.replace(strDialog, LangMsg.getString("HTMLIssue.{{/InvisiblePourClient}}_626"), "" );
        }
        // File markers become upload links after escaping, so the inserted anchor is real markup.
        // The link text is the name as it appears in the already escaped text.
        strDialog = replaceFileTags(strDialog, theSession.getConfigProperties("UPLOADDIR"));

        // replacing {{}}
        strDialog = StringTools.replace(strDialog, "{{}}", "" );
        strDialog = StringTools.replace(strDialog, "{{/}}", "" );

        // An empty result is shown as "-", the same placeholder used for empty read-only fields.
        if (strDialog.length() == 0) strDialog = "-";
        return strDialog;
    }

    /**
     * Replaces each sequence of opening marker, name and closing marker with the FileAttached2
     * label and a link to ../uploads/ plus the encoded name. After each replacement the search
     * starts again at the beginning of the changed text. The loop ends when no opening marker
     * remains, or when the first remaining one has no closing marker after it.
     */
    public static String replaceFileTags(String strAnalysee, String strUploadDir) throws Exception
    {
        String strDeb  = LangMsg.getString("HTMLIssue.File");
        String strEnd  = LangMsg.getString("HTMLIssue.File2");
        
        int finLength = strEnd.length();
        int debLength = strDeb.length();

        int indexDeb, indexEnd;
        String strNameFile;

        while (true)
        {
            indexDeb = strAnalysee.indexOf(strDeb);
            if (indexDeb == -1) break;
            // closing tag searched after the opening one; an unclosed tag is left as is
            indexEnd = strAnalysee.indexOf(strEnd, indexDeb + debLength);
            if (indexEnd == -1) break;
            // The name is the text strictly between the two markers, taken without trimming.
            strNameFile = strAnalysee.substring(indexDeb + debLength, indexEnd);

            // URLEncoder writes a space as '+', which is turned into %20 for the path. A name "a
            // b.txt" therefore links to ../uploads/a%20b.txt, while the link text keeps the space.
            strNameFile = LangMsg.getString("HTMLIssue.FileAttached2")
                + "<a target=_blank id=refFile href=\"../uploads/" + URLEncoder.encode(strNameFile, "ISO-8859-1").replace("+", "%20") + "\">"
                + strNameFile + "</a>\n";

            // construct the new content of Analyzed
            strAnalysee = strAnalysee.substring(0,indexDeb) + strNameFile + strAnalysee.substring(indexEnd + finLength);
        }
        return strAnalysee;
    }

    /**
     * Saves only the uploaded files posted under strFieldName. Each is named numIssue, strPrefix
     * and the cleaned client name joined by underscores, so issue 42 with prefix dlg and "x y.png"
     * gives 42_dlg_x_y.png. Returns the last saved name, or "" when no non-empty file came under
     * that field. A SmartUploadException is not caught here and reaches the caller. An
     * IllegalArgumentException from saveAs becomes a generic Exception, as in fillFromForm.
     */
    public static String saveUploadedFile(SmartUpload mySmartUpload, String strFieldName, int numIssue,
                                   ElipsSession appliSession, String strPrefix) throws Exception
    {
        // Get the global array files
        Enumeration enumFiles = mySmartUpload.getFiles().getEnumeration();
        File aFile;
        String strFileName = "";
        while (enumFiles.hasMoreElements())
        {
            aFile = (File) enumFiles.nextElement();
            // Several files under the same field are each saved, and only the last name is
            // returned.
            if ( aFile.getFieldName().equals(strFieldName) )
            {
                if ( !aFile.isMissing() )
                {
                    strFileName = numIssue + "_" + strPrefix + "_" + convertToValidFile(aFile.getFileName());
                    try
                    {
                        aFile.saveAs( appliSession.getConfigProperties("UPLOADDIR") + strFileName );
                    }
                    catch(IllegalArgumentException e)
                    {
                        throw new Exception("Upload problem : have you well defined the upload directory in the configuration phase?");
                    }
                }
            }
        }
        return strFileName;
    }

    /**
     * Returns the messages collected on the calling thread since the last fillFromForm, or "" when
     * there were none.
     */
    public static String getErrors() { return strErrors.get(); }


    /**
     * Emits the page script that the generated inputs call. All functions address the form as
     * document.issueForm, so the output must sit inside a form with that name. strikeAttachedFile
     * asks for confirmation before striking a file link and unchecks the box if refused. The two
     * lnkErase functions let a text link toggle its checkbox, since clicking a link does not
     * change it. updateMonth and updateYear fill an empty month or year with the current one once
     * a day has been entered.
     */
    protected static void printJavaScript(JspWriter out)
        throws Exception
    {
        out.println("<script type=\"text/javascript\">");
        out.println("function strikeAttachedFile(checkObj, refToBeStriked)");
        out.println("{\t\t\t\t\t\t\t");
        out.println("   if (checkObj.checked)\t");
        out.println("   {\t\t\t\t\t\t");
        // The localized confirmation text is placed inside a double-quoted script string, so it
        // must not contain a double quote or a line break.
        out.println("\tbConfirmed = confirm(\"" + LangMsg.getString("HTMLIssue.Confirmation") + "\");");
        out.println("   if (!bConfirmed)\t\t");
        out.println("       {\t\t\t\t\t");
        out.println("          checkObj.checked=false;");
        out.println("       }\t\t\t\t\t");
        out.println("       else\t\t\t\t");
        out.println("       {\t\t\t\t\t");
        out.println("          refToBeStriked.style.textDecoration=\"line-through\";");
        out.println("       }\t\t\t\t\t");
        out.println("   }\t\t\t\t\t\t");
        out.println("   else\t\t\t\t\t");
        out.println("   {\t\t\t\t\t\t");
        out.println("      refToBeStriked.style.textDecoration=\"none\";");
        out.println("   }\t\t\t\t\t\t");
        out.println("}\t\t\t\t\t\t\t");
        
        
        
        out.println("function strikeLinkedIssue(checkObj, refToBeStriked)");
        out.println("{\t\t\t\t\t\t\t");
        out.println("   if (checkObj.checked)\t");
        out.println("   {\t\t\t\t\t\t");
        out.println("      refToBeStriked.style.textDecoration=\"line-through\";");
        out.println("   }\t\t\t\t\t\t");
        out.println("   else\t\t\t\t\t");
        out.println("   {\t\t\t\t\t\t");
        out.println("      refToBeStriked.style.textDecoration=\"none\";");
        out.println("   }\t\t\t\t\t\t");
        out.println("}\t\t\t\t\t\t\t");

        out.println("function lnkEraseLinkedIssue(checkObj, refToBeStriked)");
        out.println("{");
        out.println("   checkObj.checked = !checkObj.checked;");
        out.println("   strikeLinkedIssue(checkObj, refToBeStriked)");
        out.println("}");
        
        out.println("function lnkEraseFileJoint(checkObj, refToBeStriked)");
        out.println("{");
        out.println("   checkObj.checked = !checkObj.checked;");
        out.println("   strikeAttachedFile(checkObj, refToBeStriked)");
        out.println("}");
        
        
        
        
        out.println("function displayIssueConfirm(issueId)");
        out.println("{");
        out.println("bConfirmed = confirm(\"" + LangMsg.getString("HTMLIssue.Confirmation2") + "\");");
        // Navigation happens only after the user confirms, and it goes to the same edit page that
        // the previous and next arrows use.
        out.println("   if (bConfirmed) window.location=\"actions/IssueList_edit.jsp?issueId=\"+issueId;");
        out.println("}");
        
        out.println("function copyValue(str1, str2)");
        out.println("{");
        out.println("document.issueForm[str2].value = document.issueForm[str1].value;");
        out.println("}");
        
        out.println("function updateMonth(str1, str2) ");
        out.println("{");
        out.println("  if (document.issueForm[str1 + \"Day\"].value != \"\") ");
        out.println("  if (document.issueForm[str1 + \"Month\"].value == \"\") ");
        out.println("  {");
        out.println("     DTnow = new Date();");
        // getMonth counts from zero in the script too, hence the +1 before the month is written.
        out.println("     document.issueForm[str1 + \"Month\"].value = DTnow.getMonth() +1;");
        // When called with one argument, str2 is undefined, and undefined != null is false, so
        // nothing is mirrored.
        out.println("     if (str2 != null)");
        out.println("       document.issueForm[str2 + \"Month\"].value = DTnow.getMonth() +1;");
        out.println("  }");
        out.println("}");
        
        out.println("function updateYear(str1, str2) ");
        out.println("{");
        out.println("  if (document.issueForm[str1 + \"Day\"].value != \"\") ");
        out.println("  if (document.issueForm[str1 + \"Year\"].value == \"\") ");
        out.println("  {");
        out.println("     DTnow = new Date();");
        out.println("     document.issueForm[str1 + \"Year\"].value = DTnow.getFullYear();");
        out.println("     if (str2 != null)");
        out.println("       document.issueForm[str2 + \"Year\"].value = DTnow.getFullYear();");
        out.println("  }");
        out.println("}");
        
        out.println("function copyValue(str1, str2)");
        out.println("{");
        out.println("document.issueForm[str2].value = document.issueForm[str1].value;");
        out.println("}");
        
        

        
        
        out.println("</script>");
    }

    /**
     * Opens the outer table and writes the title and the navigation arrows. It then opens a row
     * and an inner table row, which printSentBy and printChange complete. Previous and next come
     * from the session's current list of Integer ids. With the list 10, 12, 15 and issue 12 they
     * are 10 and 15; with issue 10 only next exists, and it is 12. strPrintedLink must not be
     * null, because it is trimmed.
     */
    protected static void printTableBegin(ElipsSession aSession, JspWriter out,
                    Issue anIssue, String strTitle, String strPrintedLink)
                throws Exception
    {
        out.println("<br><table width=70% border=0 cellpadding=1px cellspacing=1px class='issueDetailTable'>");
        
        out.println("<colgroup>");
        out.println("<col width='25%'>");
        out.println("<col width='75%'>");
        out.println("</colgroup>");
        
            // title part
        out.println("<tr height=34 class='issueDetailTableHead'>");
        out.println("<td colspan=2  align=center>");
        out.println("<table border=0 cellpadding=0 cellspacing=0 width=100%>");
        out.println("<tr>");
        out.println("<td align=center>");
        out.println("<b>" + strTitle + "</b>");
        out.println("</td>");

        // navigation buttons
        out.println("<!-- This jsp page displays the next, previous and list buttons -->");
        out.println("<div align=\"center\">");
        out.println("<!--  Displaying  previous/next/list arrows  -->");

        // LOOK names the image folder for the arrow and list icons.
        String strLook = aSession.getConfigProperties("LOOK");
        int nextId = -1;
        int previousId = -1;

        Vector currentList = aSession.getCurrentList();

        int iNum = currentList.size();
        int issueId = anIssue.getNumber();

        int iPos = 0;
        while( iPos < iNum && ((Integer) currentList.elementAt(iPos)).intValue() != issueId) iPos++;

        // If the id is not in the list, or the list is empty, iPos ends at iNum. Neither test then
        // passes, both ids stay -1 and no arrow is drawn.
        if (iPos > 0 && iPos < iNum) previousId = ((Integer) currentList.elementAt(iPos - 1)).intValue();
        if (iPos < iNum - 1) nextId = ((Integer) currentList.elementAt(iPos + 1)).intValue();

        out.println("<td width=80px align=right>");

        if (previousId != -1)
        {
            out.println("<A href=\"actions/IssueList_edit.jsp?issueId=" + previousId + "\">");
            out.println("<img title=\"" + LangJspMsg.getString("IssueDetail.PreviousIssue") + "(" + previousId + ")\" border=\"0\" src=\"../images/"
                + strLook + "/previous.gif\"></A>");
        }

        if (nextId != -1)
        {
            out.println("<A href=\"actions/IssueList_edit.jsp?issueId=" + nextId + "\">");
            out.println("<img title=\"" + LangJspMsg.getString("IssueDetail.NextIssue") + "(" + nextId + ")\" border=\"0\" src=\"../images/"
                + strLook + "/next.gif\"></A>");
        }

        out.println("<A href=\"IssueList.jsp\">");
        out.println("<img title=\"" + LangJspMsg.getString("IssueDetail.IssueList") + "\" border=\"0\" src=\"../images/"
                + strLook + "/list.gif\"></A>");

        // The print icon is drawn only when the link is not blank.
        if ( ! strPrintedLink.trim().equals("" ) )
        {
            out.println("  <a href=\"" + strPrintedLink + "\" target='_blank2'><img title=\"" + LangMsg.getString("HTMLIssue.PrintIssue") + "\" src='../images/basic/print.gif' border='0'></a>");
        }

        out.println("</td>");
        out.println("</tr>");
        out.println("</table>");

        out.println("<tr >");
        out.println(" <td colspan=2 align=center>");
        out.println("  <table width=100% border=0 cellpadding=0 cellspacing=0>");
        out.println("    <tr>");
    }

    /**
     * Writes the emission cell. It shows the sender's first and last name, looked up through
     * User.getTrig with the sender string. It adds the department label in small type when the
     * session's department table has one for the user's department. The emission date follows as
     * dd/MM/yyyy.
     */
    protected static void printSentBy(ElipsSession theSession, JspWriter out, String strSender,
    								  Date dEmissionDate) 
    	throws Exception
    {
    	// Sent by X at Y
        
        User userEmis = User.getTrig(strSender, theSession.getSqlAccess());
        
        Hashtable departmentHashtable = theSession.getDepartmentHashtable();
        String strDepartmentId = userEmis.getDepartment();
        String strDepartment = (String)departmentHashtable.get(strDepartmentId);
        // An unknown department gives null from the table, which becomes "" here so that nothing
        // is shown.
        strDepartment = StringTools.nullToEmpty(strDepartment);
        if (!strDepartment.equals(""))
        	strDepartment = " <font style='font-family: Arial; font-size: 7pt'>(" + strDepartment + ")</font>";
         
        
        out.println("      <td valign=middle>Emission: <td>");
        out.println("      <td nowrap width=33% align=left><b>" + userEmis.getFirstName() + " " + userEmis.getName() + "</b> "
        				+ strDepartment + "<br>" + dateFormator.get().format(dEmissionDate) + "</b></td>");
        out.println("      <td width=20% align=left></td>");
    }

    /**
     * Writes the last modifier's first name and the modification date, but only when a modifier is
     * recorded. It then writes the status cell and closes the inner table, cell and row opened by
     * printTableBegin.
     */
    protected static void printChange(JspWriter out, String strModifier,
                String strStatus, ElipsRepository currentRepository, Date dModifiedOn)
            throws Exception
    {
        // Modification
        
        if ( ! strModifier.equals(""))
        {
            out.println(LangMsg.getString("HTMLIssue.Change"));
            out.println("      <td nowrap width=33%>"
                    + currentRepository.getUserFirstName(strModifier) + "<br>"
                    + dateFormator.get().format(dModifiedOn) + "</td>");
        }

        // Status
        out.println("      <td nowrap align=right><i><b>" + strStatus + "</b></i></td>");
        out.println("    </tr>");
        out.println("  </table>");
        out.println(" </td>");
        out.println("</tr>");
    }

    /**
     * The issue number travels back with the form in a hidden input named number.
     */
    protected static void printNumber(JspWriter out, Issue anIssue) 
    	throws Exception
    {
    	// demand number
    	out.println("<input type=hidden name='number' value=" + anIssue.getNumber() + ">");
    }

    /**
     * Read-only row showing who entered the issue and when: last name and first name, followed by
     * the entry date.
     */
    protected static void printEnteredBy(JspWriter out, IssueAccess accesses, 
    		String sTDCellNW, String sEndTD, ElipsRepository currentRepository, Issue anIssue)
                 throws Exception
    {
    	if (accesses.getEnteredBy() == ElipsConstants.READ)
        {
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.PersonEnteredIssue");
            out.println(sTDCellNW);
            out.println("<font title=\"" + strBulle + LangMsg.getString("HTMLIssue.EnteredBy"));
            out.println(sEndTD);
            out.println(sTDCellNW);

            out.print(currentRepository.getUserLastNameFirstName(anIssue.getEnteredBy()));
            out.print(", on " + dateFormator.get().format(anIssue.getEnteredDate()));

            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    /**
     * Writes the sender choice, posted as senders, listing the repository users. The current
     * sender string is matched against each user's combo id. The mandatory mark depends only on
     * the sender being writable, not on the repository setting.
     */
    protected static void printSender(JspWriter out, IssueAccess accesses, String mandatorySignStr,
    		String sTDCellNW, String sEndTD,  Issue anIssue, ElipsRepository currentRepository, boolean bPrinting) 
    throws Exception
    {
    	if (accesses.getSender() == ElipsConstants.WRITE || accesses.getSender() == ElipsConstants.READ)
        {
            String mandatoryStr = "";
            if (accesses.getSender() == ElipsConstants.WRITE) mandatoryStr = mandatorySignStr;

            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.SenderIssue");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Sender") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCellNW);

            String strCreat = anIssue.getSender();
            Vector vListeItems = currentRepository.getUsers();
            out.println(displaySelect("senders", LangMsg.getString("HTMLIssue.ChooseSender"), strCreat, vListeItems, accesses.getSender(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Writes the emission date as Day, Month and Year inputs under emissionDate. fillFromForm
     * reads them only when all three are posted.
     */
    protected static void printEmissionDate(JspWriter out, IssueAccess accesses, 
    		String sTDCellNW, String sEndTD, String sTDCell, Issue anIssue, boolean bPrinting)
        throws Exception
    {
    	if (accesses.getEmissionDate() == ElipsConstants.WRITE || accesses.getEmissionDate() == ElipsConstants.READ) 
        {
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.DatelInitialIssue");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.EmissionDate"));
            out.println(sEndTD);
            out.println(sTDCell);
            out.println(displayDate("emissionDate", anIssue.getEmissionDate(), accesses.getEmissionDate(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * The title is posted as label, in a 60-column input limited to 100 characters. In read-only
     * mode it shows as escaped text.
     */
    protected static void printLabel(JspWriter out, IssueAccess accesses, ElipsRepository currentRepository, 
    		String mandatorySignStr, String sTDCellNW, String sEndTD, String sTDCell, Issue anIssue, boolean bPrinting) 
    throws Exception
    {
    	if (accesses.getTitle() == ElipsConstants.WRITE || accesses.getTitle() == ElipsConstants.READ ) 
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_LABEL) && accesses.getTitle() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.DescIssue");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Label") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);
            out.println(displayEnteredDataZone("label", anIssue.getTitle(), A_ROW, 60, 100, 0, accesses.getTitle(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Shown only for issues of type TYPE_WORK, so subType is posted, and changed by fillFromForm,
     * only for those issues.
     */
    protected static void printSubtype(JspWriter out, int iType, IssueAccess accesses,  ElipsRepository currentRepository,
    		String sTDCellNW, String sEndTD, Issue anIssue, String mandatorySignStr, 
			ElipsSession theSession, boolean bPrinting)
        throws Exception
    {
    	// display issue work subtype
        if (iType == ElipsConstants.TYPE_WORK && (accesses.getSubType() == ElipsConstants.WRITE || accesses.getSubType() == ElipsConstants.READ))
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_SUBTYPE) && accesses.getSubType() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;

            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.SubTypeWork");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.SubType") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCellNW);

            // Constructing the combo box
            out.println("<table border=0 cellspacing=0 cellpadding=0 width=100%>");
            out.println("<tr>");
            out.println("<td width=50%>");
            int iItemId = anIssue.getSubType();
            Vector vListeItems = theSession.getAllSubTypes();
            out.println(displaySelect("subType", LangMsg.getString("HTMLIssue.ChooseSubType2"), StringTools.intToString(iItemId), vListeItems,
                                  accesses.getSubType(), strBulle, bPrinting));
            out.println("</td>");
            out.println( " </tr>");
            out.println( " </table>");

            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Builds the "- Default -" entry with id -1 that is added to every subsystem list. A subsystem
     * of -1 can therefore be chosen, and it shows under that label in read mode.
     */
    private static SubSystem createDefaultSubSystem(int iDomain)	
    {
		SubSystem aSubSystem = new SubSystem(null);
		aSubSystem.setId(-1);
		aSubSystem.setDomain(iDomain);
		aSubSystem.setLabel("- Default -");
		return aSubSystem;
	}

	/**
	 * Writes the domain choice, preceded by a changeSubSystemList script with one branch per
	 * domain of the issue's project. Choosing a domain empties the subSystem select and refills it
	 * with that domain's subsystems plus the default entry. Without WRITE the select is marked
	 * disabled. Browsers do not post disabled fields, so fillFromForm then leaves the domain
	 * unchanged.
	 */
	protected static void printDomain(JspWriter out, IssueAccess accesses, 
			ElipsRepository currentRepository, String mandatorySignStr,
			String sTDCellNW, String sEndTD,  Issue anIssue, ElipsSession theSession)
        throws Exception
    {
    	// Domain (and sub-systems)
        if (accesses.getDomain() == ElipsConstants.WRITE || accesses.getDomain() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_DOMAIN) && accesses.getDomain() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;
            out.println( " <tr>");
            out.println(sTDCellNW);
            out.println(LangMsg.getString("HTMLIssue.DomainMaj") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCellNW);

            // Constructing the combo box
            out.println("<table border=0 cellspacing=0 cellpadding=0 width=100%>");
            out.println("<tr>");
            out.println("<td width=50%>");
            int iItemId = anIssue.getDomain();
            Vector vListeItems = theSession.getAllDomains();
            out.println("<script type=\"text/javascript\">");
            out.println("function changeSubSystemList(idDomain) {");
            out.println("\tvar aDomainId=idDomain.options[idDomain.selectedIndex].value;");
            out.println("\tvar subSystem = document.getElementsByName(\"subSystem\")[0];");
            out.println("\tvar element ;");
            out.println("\tvar subSystemSize = subSystem.size;  ");
            out.println("subSystem.options.length=0;");
            // The script branches cover only the domains of the issue's own project, so choosing a
            // domain with no branch leaves the subsystem list empty.
            Vector domainList = currentRepository.getDomains(anIssue.getProject());
            for(int i = 0; i < domainList.size();i++)
            {
                Domain aDomain = (Domain)domainList.get(i);
                out.println("if (aDomainId==" + aDomain.getId() + ") {");
                
                Vector subSystemList = currentRepository.getSubSystemsDomain(aDomain.getId());
                // The default entry is appended to each domain's list so that a refilled select
                // always offers it.
                subSystemList.add(createDefaultSubSystem(aDomain.getId()));
                for(int j = 0; j < subSystemList.size();j++)
            	{
                    SubSystem aSubSystem = (SubSystem)subSystemList.get(j);
                    out.println("element = document.createElement(\"option\");");
                    // Labels are written into a double-quoted script string without escaping, so a
                    // subsystem label must not contain a double quote or a backslash.
                    out.println("element.text = \"" + aSubSystem.getLabel() + "\";");
                    out.println("element.value = " + aSubSystem.getId() + ";");
                    // The navigator check picks the second argument of add for each browser
                    // family. null as the second argument appends the option at the end.
                    out.println("if(navigator.appName == \"Microsoft Internet Explorer\")");
                    out.println("subSystem.add(element,subSystemSize);");
                    out.println("else");
                    out.println("subSystem.add(element,null);");
                }
                
                out.println("}");
            }
                
            out.println("}");
            out.println("</script>");
            
            StringBuffer theOutSelect = new StringBuffer();
            // The onChange handler runs the script above. The disabled attribute is added only
            // when the domain right is not WRITE.
            HtmlTools.HtmlCombo("domain", LangMsg.getString("HTMLIssue.Choose"),
            		StringTools.intToString(iItemId), vListeItems, theOutSelect, 
            		"title=\"\"  onChange=\"javascript:changeSubSystemList(this)\"" + (accesses.getDomain() == ElipsConstants.WRITE ? "" : " disabled"));
            out.println(theOutSelect.toString());
            
            out.println("</td>");
            out.println( " </tr>");
            out.println( " </table>");

            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Writes the subsystem choice, posted as subSystem, listing the subsystems of the issue's
     * current domain plus the default entry. The domain script replaces these options, finding the
     * select by name. It opens a nested table and a cell that printNature closes, so the two
     * helpers always run together.
     */
    protected static void printSubSystem(JspWriter out, IssueAccess accesses, 
    		ElipsRepository currentRepository, String mandatorySignStr, String sTDCellNW, String sEndTD, 
    		Issue anIssue, ElipsSession theSession, boolean bPrinting)
        throws Exception
    {
    	if (accesses.getSubSystem() == ElipsConstants.WRITE || accesses.getSubSystem() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_SUBSYSTEM) && accesses.getSubSystem() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;

            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.SubSystemAssigned");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.SubSystem") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCellNW);

            // Constructing the combo box
            out.println("<table border=0 cellspacing=0 cellpadding=0 width=100%>");
            out.println("<tr>");
            out.println("<td width=50%>");
           
            int iItemId = anIssue.getSubSystem();
            int iDomain = anIssue.getDomain();

            Vector vListeItems = currentRepository.getSubSystemsDomain(iDomain);
            vListeItems.add(createDefaultSubSystem(iDomain));
            out.println(displaySelect("subSystem", LangMsg.getString("HTMLIssue.ChooseSubSystem"), StringTools.intToString(iItemId), vListeItems,
                                  accesses.getSubSystem(), strBulle, bPrinting));
            out.println("</td>");
    	}
    }

    /**
     * Writes the nature choice into the cell that printSubSystem left open, then closes that cell,
     * the nested table and the outer row. Its right comes from the subsystem access, so nature is
     * editable exactly when the subsystem is. The tooltip is empty.
     */
    protected static void printNature(JspWriter out,  IssueAccess accesses, ElipsRepository currentRepository, 
    		Issue anIssue, ElipsSession theSession, boolean bPrinting, String sEndTD)
        throws Exception
    {
        // issue nature
        out.println("<td width=50%>");
        out.println(LangMsg.getString("HTMLIssue.Nature"));

        int iItemId = anIssue.getNature();
        Vector vListeItems = theSession.getAllNatures();
        out.println(displaySelect("nature", LangMsg.getString("HTMLIssue.Choose3"), StringTools.intToString(iItemId), vListeItems,
                                  accesses.getSubSystem(), "", bPrinting));
        out.println("</td>");
        out.println( " </tr>");
        out.println( " </table>");

        out.println(sEndTD);
        out.println( " </tr>");
    }

    /**
     * Writes the platform and application versions (5 wide, at most 10 characters) and the
     * environment choice from the PARAM_ENVIRO values. All three follow the context right and are
     * posted as platformVersion, applicationVersion and environment.
     */
    protected static void printContext(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, String sEndTD, ElipsRepository currentRepository, IssueAccess accesses)
        throws Exception
    {
        // Context
        if ( accesses.getContext() == ElipsConstants.WRITE || accesses.getContext() == ElipsConstants.READ )
        {
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.VersionPlatform");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Context"));
            out.println(sEndTD);
            out.println(sTDCellNW);
            out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");
            out.println("<tr>");
            out.println(LangMsg.getString("HTMLIssue.VersionPlatF")
                    + displayEnteredDataZone("platformVersion", anIssue.getPlatformVersion(), A_ROW, 5, 10, 0, accesses.getContext(), strBulle, bPrinting)
                    + "</td>");

            out.println(LangMsg.getString("HTMLIssue.VersionAppli")
                    + displayEnteredDataZone("applicationVersion", anIssue.getApplicationVersion(), A_ROW, 5, 10, 0, accesses.getContext(), strBulle, bPrinting)
                    + "</td>");

            int iItemId = anIssue.getEnvironment();
            Vector vListeItems = currentRepository.parameterValueList(ElipsConstants.PARAM_ENVIRO);

            out.println(LangMsg.getString("HTMLIssue.Environment")
                    + displaySelect("environment", LangMsg.getString("HTMLIssue.Choose4"), StringTools.intToString(iItemId),
                    vListeItems, accesses.getContext(), strBulle, bPrinting)
                    + "</td>");
            out.println("</tr>");
            out.println("</table>");
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    /**
     * Writes the description as a 75-column, 12-row area posted as description. The literal 2
     * selects TEXT_AREA.
     */
    protected static void printDescription(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    	String sTDCell, String sEndTD, String mandatorySignStr , ElipsRepository currentRepository, IssueAccess accesses, int iType)
        throws Exception
    {
        // Description
        if ( accesses.getDescription() == ElipsConstants.WRITE || accesses.getDescription() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_DESCRIPTION) && accesses.getDescription() == ElipsConstants.WRITE)  mandatoryStr = mandatorySignStr;
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.DescIssue2");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Description") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);
            
            String strDescription = anIssue.getDescription();
            
            // an empty editable description in status 406 gets the project's default text
            if (strDescription.trim().equals("") && anIssue.getStatus() == ElipsConstants.STA_IN_CONS && accesses.getDescription() == ElipsConstants.WRITE)
            {
            	strDescription = currentRepository.getDefaultFieldDescription(anIssue.getProject(), iType);
            }
            out.println(displayEnteredDataZone("description", strDescription, 2, 75, 0, 12, accesses.getDescription(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Writes estimated and effective time as free text, 10 wide and 10 long, posted as
     * estimatedTime and effectiveTime. fillFromForm stores them as strings without checking their
     * format.
     */
    protected static void printTime(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, String sEndTD, 
    	IssueAccess accesses) 
	throws Exception
    {
        // display estimated and effective time
        if ( accesses.getTime() == ElipsConstants.WRITE || accesses.getTime() == ElipsConstants.READ )
        {
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.EstimatedTime");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.EffectiveTime"));
            out.println(sEndTD);
            out.println(sTDCellNW);
            out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");
            out.println("<tr >");


            // display informal estimated time
            out.println(LangMsg.getString("HTMLIssue.Estimated"));
            out.println(" <td nowrap width=25%>" + displayEnteredDataZone("estimatedTime", anIssue.getEstimatedTime(), A_ROW, 10, 10, 0, accesses.getTime(), strBulle, bPrinting) + "</td>");
            // display informal effective time
            out.println(LangMsg.getString("HTMLIssue.EffectiveTime2"));
            out.println(" <td nowrap width=30%>" + displayEnteredDataZone("effectiveTime", anIssue.getEffectiveTime(), A_ROW, 10, 10, 0, accesses.getTime(), strBulle, bPrinting) + "</td>");

            out.println("</tr>");
            out.println("</table>");
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Writes the planned and real begin dates. Each is mirrored into the matching end-date field
     * as it is typed, so a begin date entered first also fills in the end date until the end date
     * is changed.
     */
    protected static void printBeginDate(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, String sEndTD, IssueAccess accesses)
    	throws Exception
    {
    	if ( accesses.getBeginDate() == ElipsConstants.WRITE || accesses.getBeginDate() == ElipsConstants.READ )
        {
            out.println( " <tr>");
            String strBulle = "";
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.BeginDate"));
            out.println(sEndTD);
            out.println(sTDCellNW);
            out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");
            out.println("<tr >");

            // display planned beginning date
            out.println(LangMsg.getString("HTMLIssue.Planned"));
            // For example, entering a planned begin day copies the same day into
            // plannedEndDateDay.
            out.println(" <td nowrap width=25%>" + displayDate("plannedBeginDate", "plannedEndDate", anIssue.getPlannedBeginDate(), accesses.getBeginDate(), strBulle, bPrinting) + "</td>");
            // display real beginning date
            out.println(LangMsg.getString("HTMLIssue.Real"));
            out.println(" <td nowrap width=30%>" + displayDate("realBeginDate", "realEndDate", anIssue.getRealBeginDate(), accesses.getBeginDate(), strBulle, bPrinting) + "</td>");

            out.println("</tr>");
            out.println("</table>");
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * Writes the planned and real end dates, posted as plannedEndDate and realEndDate, with no
     * mirroring.
     */
    protected static void printEndDate(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, String sEndTD, IssueAccess accesses)
    	throws Exception
    {
    	if (accesses.getDateEnd() == ElipsConstants.WRITE || accesses.getDateEnd() == ElipsConstants.READ )
        {
    	    out.println( " <tr>");
            String strBulle = "";
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.EndDate"));
            out.println(sEndTD);
            out.println(sTDCellNW);
            out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");
            out.println("<tr >");
            // display planned end date
            out.println(LangMsg.getString("HTMLIssue.Planned2"));
            out.println(" <td nowrap width=25%>" + displayDate("plannedEndDate", anIssue.getPlannedEndDate(), accesses.getDateEnd(), strBulle, bPrinting) + "</td>");
            // display real end date
            out.println(LangMsg.getString("HTMLIssue.Real2"));
            out.println(" <td nowrap width=30%>" + displayDate("realEndDate", anIssue.getRealEndDate(), accesses.getDateEnd(), strBulle, bPrinting) + "</td>");

            out.println("</tr>");
            out.println("</table>");
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    /**
     * printTableEnd
     *
     * @param out JspWriter
     */
    protected static void printTableEnd(JspWriter out)
    	throws Exception
    {
        out.println("</table>");
    }

    /**
     * printHistory
     *
     * @param anIssue Issue
     * @param out JspWriter
     * @param sTDCellNW String
     * @param sTDCell String
     * @param sEndTD String
     * @param accesses IssueAccess
     */
    protected static void printHistory(Issue anIssue, JspWriter out, String sTDCellNW, String sTDCell, 
    		String sEndTD, IssueAccess accesses)
    	throws Exception
    {
    	// History is shown only with the READ right, as escaped text, and is never posted back.
    	if (accesses.getHistory() == ElipsConstants.READ)
    	{
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.ChangeHistory");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.History2"));
            out.println(sEndTD);
            out.println(sTDCell);

            String strHistory = anIssue.getHistory();
            out.println(StringTools.stringToHtml(strHistory));
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    /**
     * printLinks
     *
     * @param anIssue Issue
     * @param out JspWriter
     * @param sTDCellNW String
     * @param sTDCell String
     * @param sEndTD String
     * @param accesses IssueAccess
     */
    protected static void printLinks(Issue anIssue, JspWriter out, 
    		String sTDCellNW, String sTDCell, String sEndTD, IssueAccess accesses)
    	throws Exception
    {
        // Linked demands
    	if (accesses.getLink() == ElipsConstants.WRITE || accesses.getLink() == ElipsConstants.READ)
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.IssuesLinks");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Links"));
            out.println(sEndTD);
            out.println(sTDCell);
            
            
            // Each entry is a direction mark in its first two characters followed by the issue
            // number. "->15" shows the Reference label and 15, and any other mark shows the
            // Reference2 label. With WRITE, each row also gets a checkbox named chkDeleteLink plus
            // the number, which fillFromForm reads. A final ajoutLink input of up to 6 characters
            // takes a new link. Every entry must be at least two characters long.
            Vector vLinkedIssues = anIssue.getLinkedIssues();
            out.println("<table cellspacing=0 cellpadding=0 border=0>");
            for (int i = 0; i < vLinkedIssues.size(); i++)
            {
                String strLinked = (String)vLinkedIssues.elementAt(i);
                String strDir = strLinked.substring(0, 2);
                String strNum = strLinked.substring(2);
                String strDirection;

                // the first two characters give the link direction
                if (strDir.equals("->")) strDirection = LangMsg.getString("HTMLIssue.Reference");
                else strDirection = LangMsg.getString("HTMLIssue.Reference2");
                out.println("<tr>");
                out.println("<td>" + strDirection + "</td>");
                // The number link goes through displayIssueConfirm, which leaves the page only
                // after confirmation.
                out.println("<td width=80><A id=refLinkedIssue" + strNum
                		+ " href='javascript:displayIssueConfirm(" + strNum + ")'>" + strNum + "</A></td>");
                if (accesses.getLink() == ElipsConstants.WRITE)
                {
                    out.println("<td width=10><input type=checkbox name=chkDeleteLink" + strNum
                    		+ " value='true' onClick=\"strikeLinkedIssue(this, findObject('refLinkedIssue" + strNum + "'))\"></td>");
                	out.println("<td><A class=radioLink href=\"javascript:lnkEraseLinkedIssue(document.issueForm.chkDeleteLink"
                			+ strNum + ", findObject('refLinkedIssue" + strNum + "'))\">"
                			+ LangMsg.getString("HTMLIssue.Erase") + "</a></td>");
                }
                out.println("</tr>");
               
            }
            
            // An empty list prints the NoIssueLinked message as its own row.
            if (vLinkedIssues.size() == 0)
            {
            	out.println("<tr>");
                out.println(LangMsg.getString("HTMLIssue.NoIssueLinked"));
                out.println("</tr>");
            }
            if (accesses.getLink() == ElipsConstants.WRITE)
            {
            	out.println("<tr>");
    			out.println(LangMsg.getString("HTMLIssue.AddLink"));
    			out.println("<td colspan=2><input type=text value='' size=6 maxlength=6 name=ajoutLink></td>");
    			out.println("</tr>");
            }	
            out.println("</table>");
            out.println( sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printDialog(Issue anIssue, ElipsSession theSession, JspWriter out,
    		String sTDCellNW, String sTDCell, String sEndTD, IssueAccess accesses, int iProfil)
    	throws Exception
    {
    	// dialog between users in a ticket
    	if (accesses.getDialog() == ElipsConstants.READ)
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.RemarkMsgSent");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Comment"));
            out.println(sEndTD);
            out.println(sTDCell);
            // The dialog is escaped before modelTags, so markup characters typed by users show as
            // text while the tags inserted by modelTags stay markup. Client profiles lose the
            // blocks marked invisible for them.
            String strDialog = anIssue.getDialog();
            strDialog = StringTools.stringToHtml(strDialog);
            strDialog = modelTags(strDialog, theSession, iProfil);
            
            out.println(strDialog);
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printRefusedRemark(Issue anIssue, ElipsSession theSession, JspWriter out, String sTDCell, 
            String sEndTD, IssueAccess accesses, int iProfil, int iStatus)
    	throws Exception
    {
    	String strColor = "";
    	// the demand has been refused
    	if (accesses.getRefusedRemark() == ElipsConstants.READ)
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.RemarkRefuse");
            // Both the label and the remark are drawn in red while the issue is in STA_REFUSED,
            // and in the default color otherwise.
            if (iStatus == ElipsConstants.STA_REFUSED) strColor = " color=red";
            out.println(sTDCell);
            out.println("     <font" + strColor + " title=\"" + strBulle + LangMsg.getString("HTMLIssue.RemarkRefuse2"));
            out.println(sEndTD);
            out.println(sTDCell);

            String strRemark = StringTools.stringToHtml(anIssue.getRefusedRemark());
            strRemark = modelTags(strRemark, theSession, iProfil);
            out.println("<font" + strColor + " title=\"" + strBulle + "\">" + strRemark + "</font>");

            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printDeliveryRemarks(Issue anIssue, ElipsSession theSession, JspWriter out, String sTDCell, 
            String sEndTD, IssueAccess accesses, int iProfil)
    	throws Exception
    {
        
    	// informal field with the content of a delivery
    	if (accesses.getDeliveryRemark() == ElipsConstants.READ)
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.RemarkDelivery");
            out.println(sTDCell);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.RemarkDelivery2"));
            out.println(sEndTD);
            out.println(sTDCell);

            // The delivery remark takes the same escape-then-tag path as the dialog and is shown
            // only with READ.
            String strRemark = StringTools.stringToHtml(anIssue.getDeliveryRemark());
            strRemark = modelTags(strRemark, theSession, iProfil);
            out.println(strRemark);
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printArchivingRemarks(Issue anIssue, ElipsSession theSession, JspWriter out, 
    		String sTDCell, String sEndTD, IssueAccess accesses, int iProfil)
    	throws Exception
    {
    	// storing message
    	if (accesses.getStoringRemark() == ElipsConstants.READ)
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.RemarkStorage");
            out.println(sTDCell);
            out.println("<font title=\"" + strBulle + LangMsg.getString("HTMLIssue.RemarkStorage2"));
            out.println(sEndTD);
            out.println(sTDCell);

            // The storing remark takes the same path, under the right returned by
            // getStoringRemark.
            String strRemark = StringTools.stringToHtml(anIssue.getStoringRemark());
            strRemark = modelTags(strRemark, theSession, iProfil);
            out.println(strRemark);
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printRepublishingRemarks(Issue anIssue, ElipsSession theSession, JspWriter out, String sTDCell, 
	        String sEndTD, IssueAccess accesses, int iProfil, int iStatus)
	    throws Exception
	{

		// informal remark occurring during the republication
    	if (accesses.getRepublishingRemark() == ElipsConstants.READ)
	    {
		    out.println(" <tr>");
		    String strBulle = LangMsg.getString("HTMLIssue.RemarkRepublish");
		    String strTemp  = LangMsg.getString("HTMLIssue.RemarkRepublish2");
		    out.println(sTDCell);
		    // The label is bold while the status is STA_TOBEPROCESSED.
		    if (iStatus == ElipsConstants.STA_TOBEPROCESSED) strTemp = "<b>" + strTemp + "</b>";
		    out.println("<font title=\"" + strBulle + "\">" + strTemp + "</font>");
		    out.println(sEndTD);
		    out.println(sTDCell);

		    String strRemark = StringTools.stringToHtml(anIssue.getRepublishingRemark());
		    strRemark = modelTags(strRemark, theSession, iProfil);
		    out.println(strRemark);
		    out.println(sEndTD);
		    out.println(" </tr>");
		}
    }

    protected static void printDomainChangeRemarks(Issue anIssue, ElipsSession theSession, JspWriter out, String sTDCell, 
           String sEndTD, ElipsRepository currentRepository, IssueAccess accesses, int iProfil)
    	throws Exception
    	{
        if (accesses.getDomainChangeRemark() == ElipsConstants.READ)
        {
        out.println(" <tr>");
        // The repository's getDomainLabel_DE text appears twice in the heading line of this row.
        String strBulle = LangMsg.getString("HTMLIssue.RemarkChange") + currentRepository.getDomainLabel_DE();
        

        out.println(sTDCell);
        out.println(LangMsg.getString("HTMLIssue.IssueChanged") + currentRepository.getDomainLabel_DE() + LangMsg.getString("HTMLIssue.History") + currentRepository.getDomainLabel_DE() + "</b></font>");
        out.println(sEndTD);
        out.println(sTDCell);
        
        String strRemark = StringTools.stringToHtml(anIssue.getDomainChangeRemark());
        strRemark = modelTags(strRemark, theSession, iProfil);
        out.println(strRemark);
        out.println(sEndTD);
        out.println(" </tr>");
        }
    	}
        
    protected static void printPatched(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
        		String sTDCell, String sEndTD, ElipsRepository currentRepository, IssueAccess accesses)
        	throws Exception
    {
    	// Patch-state choice from the PARAM_PATCH values, posted as patch.
    	if (accesses.getPatche() == ElipsConstants.WRITE || accesses.getPatche() == ElipsConstants.READ)
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.Patch");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.PatchState"));
            out.println(sEndTD);
            out.println(sTDCell);

            int iItemId = anIssue.getPatche();
            Vector vListeItems = currentRepository.parameterValueList(ElipsConstants.PARAM_PATCH);

            out.println(displaySelect("patch", LangMsg.getString("HTMLIssue.ChoosePatch"),
                                      StringTools.intToString(iItemId), vListeItems,
                                      accesses.getPatche(), strBulle, bPrinting));

            out.println(sEndTD);
            out.println(" </tr>");
        }
    }
    
    protected static void printFileAttached(Issue anIssue, ElipsSession theSession, JspWriter out, boolean bPrinting, 
    		String sTDCellNW, String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	// Delegates the five slots to displayEnteredFileZones. The mandatory mark is shown only
    	// when the field is writable and PARAM_FILE is configured as mandatory.
    	if (accesses.getAttachedFile() == ElipsConstants.WRITE ||
                accesses.getAttachedFile() == ElipsConstants.READ )
            {
                String mandatoryStr = "";
                if (currentRepository.isParamMandatory(ElipsConstants.PARAM_FILE) && accesses.getAttachedFile() == ElipsConstants.WRITE)
                    mandatoryStr = mandatorySignStr;

                out.println( " <tr>");
                String strBulle = LangMsg.getString("HTMLIssue.EveryKindFile");
                out.println(sTDCellNW);
                out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.FileAttached") + mandatoryStr);
                out.println(sEndTD);
                out.println(sTDCell);

                out.println(displayEnteredFileZones(anIssue, theSession, accesses.getAttachedFile(), bPrinting));

                out.println(sEndTD);
                out.println( " </tr>");
            }
    }

    /**
     * Writes the action area, posted as processedAction, 75 columns by 8 rows. It is labelled
     * Resolution for TYPE_BUG issues and ActionDone for every other type.
     */
    protected static void printActionDone(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
    		IssueAccess accesses, int iType)
    	throws Exception
    {
    	// Action done - to display with the right label depending on the ticket type
            if (accesses.getActionDone() == ElipsConstants.WRITE || accesses.getActionDone() == ElipsConstants.READ )
            {
                String strLabel = "";
                if (iType == ElipsConstants.TYPE_BUG) strLabel = LangMsg.getString("HTMLIssue.Resolution");
                if (iType != ElipsConstants.TYPE_BUG) strLabel = LangMsg.getString("HTMLIssue.ActionDone");

                String mandatoryStr = "";
                if (currentRepository.isParamMandatory(ElipsConstants.PARAM_ACTION_DONE) && accesses.getActionDone() == ElipsConstants.WRITE)
                    mandatoryStr = mandatorySignStr;

                out.println(" <tr>");
                String strBulle = LangMsg.getString("HTMLIssue.DescActions");
                out.println(sTDCellNW);
                out.println("     <font title=\"" + strBulle + "\">" + strLabel + "</font>" + mandatoryStr + LangMsg.getString("HTMLIssue.Invisible"));
                out.println(sEndTD);
                out.println(sTDCell);
                out.println(displayEnteredDataZone("processedAction", anIssue.getActionDone(), 2, 75, 0, 8, accesses.getActionDone(), strBulle, bPrinting));
                out.println(sEndTD);
                out.println( " </tr>");
            }
    }
    /**
     * Lists this user's time records for the issue and offers a time entry. Records with the same
     * number are grouped: the first of a group gets a btnItem radio with its escaped description,
     * and every record gets its begin and end rows. Minutes are summed over records that have an
     * end date and shown as hours and minutes: 135 gives "2 h 15 min", 60 gives "1 h " and 0 shows
     * only the label. The btnAction radio carries the chosen action.
     */
    protected static void printActionDone(User theUser, Issue anIssue, JspWriter out, boolean bPrinting, 
    		String sTDCellNW, String sEndTD, ElipsRepository currentRepository, 
			IssueAccess accesses, int iType)
		throws Exception
    {
    	//  display issue detail
            if (accesses.getActionDone() == ElipsConstants.WRITE || accesses.getActionDone() == ElipsConstants.READ )
            {
                String strLabel = "";
                if (iType == ElipsConstants.TYPE_BUG) strLabel = LangMsg.getString("HTMLIssue.Resolution");
                if (iType != ElipsConstants.TYPE_BUG) strLabel = LangMsg.getString("HTMLIssue.ActionDone");
                out.println( " <tr>");
                String strBulle = "";
                out.println(sTDCellNW);
                out.println(strLabel);
                out.println(sEndTD);
                out.println(sTDCellNW);
                out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");

                Vector issueDetails = currentRepository.getIssueDetails(theUser.getTrigram(), anIssue);

                int sizeList = issueDetails.size();
                if (sizeList > 0)
                {
                    IssueDetail detail;
                    long totalTime = 0;
                    int number = -1;
                    for (int idx = 0; idx < sizeList; idx ++)
                    {
                        // Each record's duration is truncated to whole minutes before it is added,
                        // so two records of 90 seconds count 1 minute each, 2 in total.
                        detail = (IssueDetail) issueDetails.get(idx);
                        // total time in minutes
                        if (detail.getEndDate() != null) totalTime += (detail.getEndDate().getTime() - detail.getBeginDate().getTime())/60000;

                        // Line 1 with description
                        if (detail.getNumber() != number)
                        {
                        	out.println("<tr> <td colspan=4><input type=\"radio\" name=\"btnItem\" value=" + detail.getNumber() + ">" + encodeHtml(StringTools.nullToEmpty(detail.getDescription())) + "</td></tr>");
                        	printIssueDetailTime(out, bPrinting, detail, 2);
                        }
                        else
                        {
                        	printIssueDetailTime(out, bPrinting, detail, 2);
                        }
                        // number remembers the previous record number, so consecutive records with
                        // one number share a single radio. Records with the same number that are
                        // not adjacent in the list each get a radio.
                        number = detail.getNumber();
                    }
                    String strTotalTime;
                    strTotalTime = LangMsg.getString("HTMLIssue.SpentHours") + " : ";

                    if (totalTime / 60 != 0) strTotalTime = strTotalTime + (totalTime / 60) + " h ";
                    if (totalTime % 60 != 0) strTotalTime = strTotalTime + (totalTime % 60) + " min";
                    out.println("<tr><td colspan=4> " + strTotalTime + "</td></tr>");
                }
            }
            //  time record
            if (accesses.getActionDone() == ElipsConstants.WRITE)
            {
                // A null result leads to a fresh record starting now, with Start or Remove
                // choices. Otherwise the returned record is shown with its end set to now and
                // Close or Cancel choices.
                IssueDetail d = currentRepository.getPendingIssueDetail(theUser.getTrigram());
                if (d == null)
                {
                    d = new IssueDetail(anIssue);
                    d.setBeginDate(new Date());
                    printIssueDetail(out, false, d, ElipsConstants.WRITE);
                    out.println("<tr> <td> </td>");
                    // The * after Remove points to the explanatory line written just below.
                    out.println("<td><input title=\"" + LangMsg.getString("HTMLIssue.StartComment") + "\" type=\"radio\" name=\"btnAction\" value=\"start\"> " + LangMsg.getString("HTMLIssue.Start") + "</td>");
                    out.println("<td><input title=\"" + LangMsg.getString("HTMLIssue.RemoveComment") + "\" type=\"radio\" name=\"btnAction\" value=\"delete\">" + LangMsg.getString("HTMLIssue.Remove") + "*</td>");
                    out.println("</tr>");
                    out.println("<tr>");
                    out.println( "<td colspan=4> *" + LangMsg.getString("HTMLIssue.ChooseAction") + "</td>");
                    out.println("</tr>");
                }
                else
                {
                    // The end is set to the current time only for display and posting. Saving it
                    // depends on the close choice handled after the form is posted.
                    d.setEndDate(new Date());
                    printIssueDetail(out, false, d, ElipsConstants.WRITE);
                    out.println("<tr>");
                    out.println("<td> </td>");
                    out.println("<td><input title=\"" + LangMsg.getString("HTMLIssue.CloseComment") + "\" type=\"radio\" name=\"btnAction\" value=\"close\">" + LangMsg.getString("HTMLIssue.Close") + "</td>");
                    out.println("<td><input title=\"" + LangMsg.getString("HTMLIssue.CancelComment") + "\" type=\"radio\" name=\"btnAction\" value=\"delete\">" + LangMsg.getString("HTMLIssue.Cancel") + "</td>");
                    out.println("</tr>");
                }
            }
            // The closing tag is written under the same test that opened the nested table. The
            // WRITE block in between is always inside that table, because WRITE is one of the two
            // rights tested.
            if (accesses.getActionDone() == ElipsConstants.WRITE || accesses.getActionDone() == ElipsConstants.READ )
            	out.println("</table>");
    }

    // Display one item on the IssueDetail
    protected static void printIssueDetailTime(JspWriter out, boolean bPrinting, IssueDetail detail, int Right)
    throws Exception
    {
        String strBulle = "";
		// Writes a begin row and an end row, each with a date and an hour. The begin date mirrors
		// into registerEndDate, and the names match the registerBeginDate and registerEndDate
		// parameters that fillFromForm reads together with their time parts.
		out.println("<tr style='color:#000000'>");
        out.println(" <td nowrap width=20% align=right>" + LangMsg.getString("HTMLIssue.BeginDate2") + " : </td>");
        out.println(" <td nowrap width=30%>" + displayDate("registerBeginDate", "registerEndDate",
        			detail.getBeginDate(), Right, strBulle, bPrinting) + "</td>");
        out.println(" <td nowrap width=20% align=right>" + LangMsg.getString("HTMLIssue.BeginHour") + " : </td>");
        out.println(" <td nowrap width=30%>" + displayHour("registerBeginDate", detail.getBeginDate(), Right, strBulle, bPrinting) + "</td>");
        out.println("</tr>");
        out.println("<tr style='color:#000000'>");
        out.println(" <td nowrap width=20% align=right>" + LangMsg.getString("HTMLIssue.EndDate2") + " : </td>");
        out.println(" <td nowrap width=30%>" + displayDate("registerEndDate", detail.getEndDate(), Right, strBulle, bPrinting) + "</td>");
        out.println(" <td nowrap width=20% align=right>" + LangMsg.getString("HTMLIssue.EndHour") + " : </td>");
        out.println(" <td nowrap width=30%>" + displayHour("registerEndDate", detail.getEndDate(), Right, strBulle, bPrinting) + "</td>");
        out.println("</tr>");
    }

    // Display item to be edited on the IssueDetail
    protected static void printIssueDetail(JspWriter out, boolean bPrinting, IssueDetail detail, int Right)
    throws Exception
    {
        String strBulle = "";
        // The hidden timeNumber goes back to fillFromForm, which sets it on the IssueDetail.
        out.println( "<input type=hidden name='timeNumber' value=" + detail.getTimeNumber() + ">");

        // Items to be edited
        out.println("<tr>");
        out.println("<td align=center colspan=4>- " + LangMsg.getString("HTMLIssue.TimeSheet") + "  -</td>");
        out.println("</tr>");
       
        out.println("<tr style='color:#000000'>");
        String description = detail.getDescription();
        if (description == null) description = "";
        // encodeHtml also escapes single quotes as &#39;, which matters here because the value
        // attribute is single-quoted. The description is limited to 250 characters in the browser.
        if (Right == ElipsConstants.WRITE) out.println(" <td nowrap colspan=4><input type='text' name=\"registerDesc\" size=70 maxlength=250 value='" + encodeHtml(description) + "'></td>");
        else out.println(" <td nowrap colspan=4>" + encodeHtml(description) + "</td>");
       
        out.println("</tr>");
       
        printIssueDetailTime(out, bPrinting, detail, Right);
    }

    protected static void printExtraInfo(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	 // Extra information: a 75 by 5 area posted as info.
    	 if (accesses.getExtraInfo() == ElipsConstants.WRITE || accesses.getExtraInfo() == ElipsConstants.READ )
         {
             String mandatoryStr = "";
             if (currentRepository.isParamMandatory(ElipsConstants.PARAM_INFO) && accesses.getExtraInfo() == ElipsConstants.WRITE)
                 mandatoryStr = mandatorySignStr;

             out.println(" <tr>");
             String strBulle = LangMsg.getString("HTMLIssue.ExtraInfo");
             out.println(sTDCellNW);
             out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.ExtraInfo2") + mandatoryStr);
             out.println(sEndTD);
             out.println(sTDCell);
             out.println(displayEnteredDataZone("info", anIssue.getExtraInfo(), 2, 75, 0, 5, accesses.getExtraInfo(), strBulle, bPrinting));
             out.println(sEndTD);
             out.println( " </tr>");
         }
    }

    protected static void printReproductionSteps(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	// Reproduction steps: a 75 by 5 area posted as reproduction.
    	if (accesses.getReproduction() == ElipsConstants.WRITE || accesses.getReproduction() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_ETAPE_REPRO) && accesses.getReproduction() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.DescMetho");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.MethoSteps") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);
            out.println(displayEnteredDataZone("reproduction", anIssue.getReproductibilitySteps(), 2, 75, 0, 5, accesses.getReproduction(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }

    /**
     * printReproductibility
     *
     * @param anIssue Issue
     * @param out JspWriter
     * @param sTDCellNW String
     * @param sTDCell String
     * @param sEndTD String
     * @param mandatorySignStr String
     * @param currentRepository ElipsRepository
     * @param accesses IssueAccess
     */
    protected static void printReproductibility(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	// Reproductibility choice from the PARAM_REPRODUCTIBILITY values, posted as
    	// reproductibility.
    	if (accesses.getReproductibility() == ElipsConstants.WRITE || accesses.getReproductibility() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_REPRODUCTIBILITY) && accesses.getReproductibility() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;

            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.Repro");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Repro2") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);

            int iItemId = anIssue.getReproductibility();
            Vector vListeItems = currentRepository.parameterValueList(ElipsConstants.PARAM_REPRODUCTIBILITY);

            out.println(displaySelect("reproductibility", LangMsg.getString("HTMLIssue.ChooseRepro"),
                                      StringTools.intToString(iItemId), vListeItems,
                                      accesses.getReproductibility(), strBulle, bPrinting));

            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printSeverity(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	// Severity choice from the PARAM_SEVERITY values, posted as severity.
    	if (accesses.getSeverity() == ElipsConstants.WRITE || accesses.getSeverity() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_SEVERITY) && accesses.getSeverity() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.Severity");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Severity2") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);

            int iItemId = anIssue.getSeverity();
            Vector vListeItems = currentRepository.parameterValueList(ElipsConstants.PARAM_SEVERITY);

            out.println(displaySelect("severity", LangMsg.getString("HTMLIssue.ChooseSeverity"),
                                      StringTools.intToString(iItemId), vListeItems,
                                      accesses.getSeverity(), strBulle, bPrinting));

            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    /**
     * printAssignedto
     * Displays the person the ticket is assigned to
     * @param anIssue Issue
     * @param out JspWriter
     * @param sTDCellNW String
     * @param sTDCell String
     * @param sEndTD String
     * @param mandatorySignStr String
     * @param currentRepository ElipsRepository
     * @param accesses IssueAccess
     */
    protected static void printAssignedto(Issue anIssue, JspWriter out, 
    		String sTDCellNW, String sTDCell, String sEndTD, String mandatorySignStr, 
			ElipsRepository currentRepository, IssueAccess accesses)
		throws Exception
    {
    	// The assignee's first name is shown as plain text and is never posted back, so
    	// fillFromForm does not change the assignment.
    	if(accesses.getAssignedTo() == ElipsConstants.READ)
        {
            
        	String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_ASSIGNEDTO) && accesses.getAssignedTo() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.PersonAssigned2");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Assigned2") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);
            out.println(currentRepository.getUserFirstName(anIssue.getAssignedTo()));
            
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }
    /**
     * printPriority
     *
     * @param anIssue Issue
     * @param out JspWriter
     * @param sTDCellNW String
     * @param sTDCell String
     * @param sEndTD String
     * @param mandatorySignStr String
     * @param currentRepository ElipsRepository
     * @param accesses IssueAccess
     */
    protected static void printPriority(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	if (accesses.getPriority() == ElipsConstants.WRITE || accesses.getPriority() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_PRIORITY) && accesses.getPriority() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;
            out.println( " <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.Priority");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.Priority2") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);

            int laPriority = anIssue.getPriority();
            String strPriority;
            // -1 stands for no priority in this file and is shown as an empty field. fillFromForm
            // stores any non-integer entry back as -1, so the two sides round-trip. The field is 3
            // wide and accepts at most 3 characters.
            if (laPriority == -1) strPriority = "";
            else strPriority = StringTools.intToString(laPriority);
            out.println(displayEnteredDataZone("priority", strPriority, A_ROW, 3, 3, 0, accesses.getPriority(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println( " </tr>");
        }
    }
    
    protected static void printWhishedDate(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, IssueAccess accesses)
        throws Exception
    {
    	// Wished date as three inputs under wishedDate. An empty entry keeps the stored date.
    	if ( accesses.getWishedDate() == ElipsConstants.WRITE || accesses.getWishedDate() == ElipsConstants.READ )
        {
            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.WishedDate");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.WishedDate2"));
            out.println(sEndTD);
            out.println(sTDCell);
            out.println(displayDate("wishedDate", anIssue.getWishedDate(), accesses.getWishedDate(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println(" </tr>");
        }
    }

    protected static void printPlannedVersion(Issue anIssue, JspWriter out, boolean bPrinting, String sTDCellNW, 
    		String sTDCell, String sEndTD, String mandatorySignStr, ElipsRepository currentRepository, 
			IssueAccess accesses)
		throws Exception
    {
    	// Planned version: a 10-wide input of at most 60 characters, posted as plannedVersion.
    	if ( accesses.getPlannedVersion() == ElipsConstants.WRITE || accesses.getPlannedVersion() == ElipsConstants.READ )
        {
            String mandatoryStr = "";
            if (currentRepository.isParamMandatory(ElipsConstants.PARAM_PLANNED_VERSION) &&
                accesses.getPlannedVersion() == ElipsConstants.WRITE)
                mandatoryStr = mandatorySignStr;

            out.println(" <tr>");
            String strBulle = LangMsg.getString("HTMLIssue.VersionAppli3");
            out.println(sTDCellNW);
            out.println("     <font title=\"" + strBulle + LangMsg.getString("HTMLIssue.PlannedVersion3") + mandatoryStr);
            out.println(sEndTD);
            out.println(sTDCell);
            out.println(displayEnteredDataZone("plannedVersion", anIssue.getPlannedVersion(), A_ROW, 10, 60, 0, accesses.getPlannedVersion(), strBulle, bPrinting));
            out.println(sEndTD);
            out.println(" </tr>");
        }

    }
    
    // encodes the HTML special characters of a text value
    private static String encodeHtml(String value)
    {
        // String.valueOf turns a null argument into the text "null", so a null value comes out as
        // that word.
        String strValue = String.valueOf(value);
        StringBuffer sb = new StringBuffer(strValue.length());
        for (int i = 0; i < strValue.length(); i++)
        {
            char c = strValue.charAt(i);
            // Escapes the five characters that can end an attribute or start markup: a<b & "c"
            // becomes a&lt;b &amp; &quot;c&quot;. All other characters pass through unchanged.
            switch (c)
            {
                case '&':  sb.append("&amp;"); break;
                case '<':  sb.append("&lt;"); break;
                case '>':  sb.append("&gt;"); break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    // removes non-ASCII characters and replaces spaces with underscores
    private static String convertToValidFile(String fileName)
    {
    	// Characters above 127 are deleted and spaces become underscores, so "é t.pdf" becomes
    	// "_t.pdf". After a deletion idx stays where it is, because the next character has moved
    	// into that position. Every other character is kept, including path separators.
    	StringBuffer strFileName = new StringBuffer(fileName);
    	int idx = 0;
    	while(idx < strFileName.length())
    	{
    		char c = strFileName.charAt(idx);
    		if (c > 127)
    		{
    			strFileName.deleteCharAt(idx);
    		}
    		else if (c == ' ')
    		{
    			strFileName.setCharAt(idx++, '_');
    		}
    		else
    		{
    			idx++;
    		}
    	}
    	return strFileName.toString();
    	
    }
}
