package org.dalrelix.elips.technical;

import java.util.Enumeration;
import java.util.Vector;

import org.dalrelix.common.utils.MailSender;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * Builds and sends the HTML notification mails about issues.
 */
public class HTMLMailer
{

	//***************************************************************************
	private static String AskedForIssue(Issue anIssue, String urlAppli) {

		// Builds the issue link from URL_APPLI, the issue number and its project, with no URL
		// encoding. Everything after the projectId value, including the end of the tag and the
		// link text, comes from the Mailer.OpenIssue string. The "<ul>" opened here is not closed
		// in this method.
		return "<ul>--> <a href=" + urlAppli
		+ "/Jsp_BeginEnd/DirectAccess.jsp?issueId=" + anIssue.getNumber() + "&projectId="
		+ anIssue.getProject() + LangMsg.getString("Mailer.OpenIssue");
	}
	/**
	 * Opens every message with style rules, a header table (sender, contact link, project label),
	 * then "<body>" and a "<ul>". The matching "</ul>" and "</body>" come from getMsgEnd, so each
	 * message takes one call of each, this one first. Config values and the project label go in as
	 * they are, without HTML escaping.
	 */
	private static String getMsgBegin(ElipsSession theAppliSession) {

		String strLabelProject = theAppliSession.getProjectLabel();
		String strContactMail = theAppliSession.getConfigProperties("CONTACT_MAIL");
		theAppliSession.getConfigProperties("CONTACT_LABEL");
		StringBuffer strBegin = new StringBuffer();
		strBegin.append("<style type=text/css>");
		strBegin.append("table {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; color: #000000}");
		strBegin.append("body {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; color: #000000}");
		strBegin.append("a {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; font-weight: bold; color: #000000; text-decoration: none}");
		strBegin.append("a:hover {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; font-weight: bold; color: #000000; text-decoration: underline}");
		strBegin.append(".enValue1 {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; color: #C63A3A;}");
		strBegin.append(".trheadbg {background-color:#912309; font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; color: #FFFFFF}");
		strBegin.append("</style>");
		strBegin.append("<body>");
		strBegin.append("<table class=\"trheadbg\" width=100% border=0>");
		strBegin.append("<tr>");
		strBegin.append("  <td width=85% valign=top>");
		// A missing MAIL_SENDER shows up as the text "null", as string concatenation writes "null"
		// for null.
		strBegin.append("    "
		+ theAppliSession.getConfigProperties("MAIL_SENDER")
		+ LangMsg.getString("Mailer.AutoMail"));
		// The contact address serves as both the mailto target and the link text.
		strBegin.append(LangMsg.getString("Mailer.ForAllIInfo")
		+ "<a href=mailto:"
		+ strContactMail
		+ ">"
		+ strContactMail
		+ "</a>");
		strBegin.append("  </td>");
		strBegin.append("  <td align=right valign=top>Project: " + strLabelProject + "</td>");
		strBegin.append("</tr>");
		strBegin.append("</table>");
		strBegin.append("<ul>");
		strBegin.append(LangMsg.getString("Mailer.Hello"));
		return strBegin.toString();
	}

	/**
	 * Closes the list and body opened by getMsgBegin and adds the signature link to URL_APPLI.
	 * A missing APPLICATION_SUB_TITLE shows as "null".
	 */
	private static String getMsgEnd(ElipsSession theAppliSession) {

		String urlAppli = theAppliSession.getConfigProperties("URL_APPLI");
		String libAppli = theAppliSession.getConfigProperties("APPLICATION_LABEL");
		String stAppli = theAppliSession.getConfigProperties("APPLICATION_SUB_TITLE");
		StringBuffer strEnd = new StringBuffer();
		strEnd.append(LangMsg.getString("Mailer.Thanks"));
		strEnd.append("<a href=" + urlAppli + ">" + libAppli + "</a><br>");
		strEnd.append(stAppli + "<br>");
		strEnd.append("</ul>");
		strEnd.append("<hr size=1>");
		strEnd.append("</body>");
		return strEnd.toString();

	}
	//***************************************************************************
	/**
	 * This method is used to sent a issue changes worker domain mail to all
	 * interessed people.
	 *
	 * @return    			-1 : mail sent to the subscribers, or issue sub-processed; -2 : no mail sent to the subscribers
	 */
	public static int mailsDomainChange(Issue anIssue, ElipsSession theAppliSession, String aRemarqueChgeGpe, String aAttachedFile) throws Exception {

		// Sends up to two mails: one to the domain subscribers, then a differently worded one to
		// the issue's sender. The return value reflects only the subscriber mail; the sender mail
		// never changes it. A sub-processed issue sends nothing and still reports -1.
		if (anIssue.getSubProcessed()) {
			return -1;
		}
		//no transmission
		int iRet = -2;
		//Initialisation
		ElipsRepository currentRepository = ElipsRepository.db;
		// The person making the change; this user is compared with the sender by trigram before
		// the second mail.
		User currentUser = theAppliSession.getTheUser();
		// The sender is loaded by trigram through select(). Its name goes into the text, and its
		// e-mail setting decides whether the second mail is sent.
		User userSender = new User(currentRepository.getSqlAccess());
		userSender.setTrigram(anIssue.getSender());
		userSender.select();
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.Change11")
		+ currentRepository.getDomainLabel_DE() + " : \"" + anIssue.getTitle() + "\"";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strNumber = StringTools.intToString(anIssue.getNumber());
		// First and last name are joined as "first last" before escaping, so the space and both
		// parts are escaped together.
		String strSender = StringTools.stringToHtml(userSender.getFirstName() + " " + userSender.getName());
		String strCurrentUser = StringTools.stringToHtml(currentUser.getFirstName() + " " + currentUser.getName());
		String strDescription = "";

		// Built once and reused unchanged in both mails.
		strDescription = LangMsg.getString("Mailer.DescIssue11");
		strDescription += "<ul>";
		strDescription += "<br>********************************************************************************<br>";
		strDescription += "<font color=#0000CC>";
		strDescription += StringTools.stringToHtml(anIssue.getDescription());
		strDescription += "</font>";
		strDescription += "<br>********************************************************************************<br>";
		strDescription += "</ul>";
		String strRemChangeGpe = "";

		// aRemarqueChgeGpe must not be null. An empty remark leaves strRemChangeGpe empty, so
		// neither mail shows a remark block. aAttachedFile is read only inside this branch.
		if (aRemarqueChgeGpe.length() != 0) {
			strRemChangeGpe = LangMsg.getString("Mailer.NextRemark11")
			+ currentRepository.getDomainLabel_DE() + ":";
			strRemChangeGpe += "<ul>";
			strRemChangeGpe += "<br>********************************************************************************<br>";
			strRemChangeGpe += "<font color=#0000CC>";
			strRemChangeGpe += StringTools.stringToHtml(aRemarqueChgeGpe);
			strRemChangeGpe += indicationAttachedFile(aAttachedFile);
			strRemChangeGpe += "</font>";
			strRemChangeGpe += "<br>********************************************************************************<br>";
			strRemChangeGpe += "</ul>";
		}
		//beginning of the message
		String strMessage = getMsgBegin(theAppliSession);
		// The "<font class=enValue1>" opened before the user name is closed at the end of this
		// chain.
		strMessage += "<font class=enValue1>"
		+ strCurrentUser
		+ LangMsg.getString("Mailer.JustChanged10") + currentRepository.getDomainLabel_LE()
		+ LangMsg.getString("Mailer.FromIssue10") + strNumber
		+ LangMsg.getString("Mailer.fromType10")
		+ strTypeLabel
		+ "</font>";
		strMessage += LangMsg.getString("Mailer.Emitted")
		+ strSender
		+ LangMsg.getString("Mailer.NowAssigned2")
		+ currentRepository.getDomainLabel_ALE()
		+ " <font class=enValue1>"
		+ currentRepository.getDomainLabel(anIssue.getDomain())
		+ LangMsg.getString("Mailer.Subscriberd");
		// Subscribers get the remark before the description; the sender mail below uses the
		// reverse order.
		strMessage += strRemChangeGpe;
		strMessage += "<br>";
		strMessage += strDescription;
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		strMessage += getMsgEnd(theAppliSession);
		//
		// E-mailing to interessed persons
		//
		Vector vEmails = currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());

		// An empty subscriber list skips the send and keeps -2. An exception from SendMessage
		// propagates before iRet is set.
		if (vEmails.size() != 0) {
			MailSender.SendMessage(
			vEmails,
			theAppliSession.getConfigProperties("MAIL_SENDER"),
			currentRepository.getSmtpHost(),
			currentRepository.getSmtpUser(),
			currentRepository.getSmtpPwd(),
			strSubject,
			strMessage,
			theAppliSession.getEmailSpecific(),
			"text/html");
			//mandatory will be transmitted
			iRet = -1;
		}
		//
		// E-mailing to the sender
		//
		if (( (userSender.getTrigram()).equals(currentUser.getTrigram())) || (!userSender.emailAuthorized() ) ) {
			// No separate mail goes to a sender who made the change or who does not accept e-mail;
			// the subscriber result is returned as is.
			return iRet;
		}
		// The sender mail has its own subject key and its own wording keys (the "9" keys and
		// Mailer.Sender).
		strSubject = LangMsg.getString("Mailer.Change")
		+ currentRepository.getDomainLabel_DE()
		+ ": \"" + anIssue.getTitle() + "\"";
		//beginning of message
		strMessage = getMsgBegin(theAppliSession);
		// message principal
		strMessage += strCurrentUser
		+ LangMsg.getString("Mailer.JustChanged9") + currentRepository.getDomainLabel_LE()
		+ LangMsg.getString("Mailer.FromIssue") + strNumber
		+ LangMsg.getString("Mailer.FromType9")
		+ strTypeLabel
		+ "</font>";
		strMessage += LangMsg.getString("Mailer.Sender") + currentRepository.getDomainLabel_ALE() + " <font class=enValue1>" + currentRepository.getDomainLabel(anIssue.getDomain())
		+ "</font>.<br>";
		// Description first, then remark: the opposite of the subscriber mail.
		strMessage += strDescription;
		strMessage += strRemChangeGpe;
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// signature
		strMessage += getMsgEnd(theAppliSession);
		// envoi
		MailSender.SendMessage(
		userSender.getEmail(),
		theAppliSession.getConfigProperties("MAIL_SENDER"),
		currentRepository.getSmtpHost(),
		currentRepository.getSmtpUser(),
		currentRepository.getSmtpPwd(),
		strSubject,
		strMessage,
		theAppliSession.getEmailSpecific(),
		"text/html");
		// Still the subscriber result, even though the sender mail was also sent.
		return iRet;
	}

	/**
	 * This method sends a issue republishing mail to subscribing persons.
	 *
	 * @return        -1 <-> message well sent. it is MANDATORY.-2 <-> no message has been sent. it is NOT MANDATORY.
	 */
	public static int mailRepublishingIssue(Issue anIssue, ElipsSession theAppliSession)
	throws Exception {

		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		//default returned value
		int iRet = -2;
		// The sender is loaded only so the name can appear in the body. Its e-mail setting is not
		// checked here, and the sender gets no mail of its own.
		User userSender = new User(currentRepository.getSqlAccess());
		userSender.setTrigram(anIssue.getSender());
		userSender.select();
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.NewIssue2") + anIssue.getTitle() + "\"";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());

		// this issue type carries a sub-type label
		if (anIssue.getType() == ElipsConstants.TYPE_WORK) {
			// Only type 603 gets the sub-type label appended as "type : subtype". A sub-type of -1
			// means none and keeps the plain type label.
			int idSSType = anIssue.getSubType();

			if (idSSType != -1) {
				strTypeLabel += " : " + currentRepository.getSubType(theAppliSession.getAllSubTypes(), idSSType).getLabel();
			}
		}
		String strNumber = StringTools.intToString(anIssue.getNumber());
		String strSender = StringTools.stringToHtml(userSender.getFirstName() + " " + userSender.getName());
		String strDescription = "";
		strDescription = LangMsg.getString("Mailer.IssueDesc");
		strDescription += "<ul>";
		strDescription += "<br>********************************************************************************<br>";
		strDescription += "<font color=#0000CC>";
		strDescription += StringTools.stringToHtml(anIssue.getDescription());
		strDescription += "</font>";
		strDescription += "<br>********************************************************************************<br>";
		strDescription += "</ul>";
		// <<<beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// message principal
		strMessage += LangMsg.getString("Mailer.NewIssue")
		+ strNumber
		+ LangMsg.getString("Mailer.FromType7")
		+ strTypeLabel
		+ LangMsg.getString("Mailer.JustPublish7")
		+ strSender
		+ "</font>.<br>";
		// A domain of -1 drops the assignment line. The subscriber lookup below still runs with
		// that value.
		if (anIssue.getDomain() != -1) {
			strMessage += LangMsg.getString("Mailer.Assigned7")
			+ " <font class=enValue1>" + currentRepository.getDomainLabel(anIssue.getDomain())
			+ "</font>.<br>";
		}
		strMessage += strDescription;
		// sending
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// signature
		strMessage += getMsgEnd(theAppliSession);
		//
		// E-mailing to persons who have subscribe to this domain
		//
		Vector vEmails = currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());

		if (vEmails.size() != 0) {

			// A NoClassDefFoundError from the send is caught and recorded as a message on the
			// issue, and iRet then stays -2. Any other exception propagates to the caller.
			try {
				MailSender.SendMessage(
				vEmails,
				theAppliSession.getConfigProperties("MAIL_SENDER"),
				currentRepository.getSmtpHost(),
				currentRepository.getSmtpUser(),
				currentRepository.getSmtpPwd(),
				strSubject,
				strMessage,
				theAppliSession.getEmailSpecific(),
				"text/html");
				iRet = -1;

			} catch (java.lang.NoClassDefFoundError e) {

				anIssue.setMessages("No mail has been sent, because of a bad user email description");
			}
		}
		return iRet;
	}

	/**
	 * This method is used to send a re publication mail to subscribing persons.
	 *
	 * @return        -1 <-> mail has been well sent. it is MANDATORY(to user)-2 <-> no mail has been sent. it is NOT MANDATORY
	 */
	public static int mailRepublicationIssue(Issue anIssue, ElipsSession theAppliSession, String aRemRepublication, String aAttachedFile)
	throws Exception {

		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		//no transmission
		int iRet = -2;
		// The sender is loaded only for its displayed name; nobody but the subscribers receives
		// this mail.
		User userSender = new User(currentRepository.getSqlAccess());
		userSender.setTrigram(anIssue.getSender());
		userSender.select();
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.IssueRepublish") + anIssue.getTitle() + "\"";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strNumber = StringTools.intToString(anIssue.getNumber());
		String strSender = StringTools.stringToHtml(userSender.getFirstName() + " " + userSender.getName());
		String strRemarque = "";

		// aRemRepublication must not be null. An empty remark leaves strRemarque empty, so nothing
		// extra is appended below, and aAttachedFile is then never read.
		if (aRemRepublication.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextRemark6");
			strRemarque += "<ul>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "<font color=#0000CC>";
			strRemarque += StringTools.stringToHtml(aRemRepublication)
			+ indicationAttachedFile(aAttachedFile);
			strRemarque += "</font>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "</ul>";
		}
		// beginning of the message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage += LangMsg.getString("Mailer.Issue5")
		+ strNumber
		+ LangMsg.getString("Mailer.fromType5")
		+ strTypeLabel
		+ LangMsg.getString("Mailer.JustPublished")
		+ strSender + "</font>.<br>";
		// A domain of -1 drops the assignment line.
		if (anIssue.getDomain() != -1) {
			strMessage += LangMsg.getString("Mailer.Assigned4")
			+ currentRepository.getDomainLabel_ALE()
			+ " <font class=enValue1>"
			+ currentRepository.getDomainLabel(anIssue.getDomain())
			+ "</font>.<br>";
		}
		strMessage += strRemarque;
		// outgoing
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// terminating
		strMessage += getMsgEnd(theAppliSession);
		//
		// E-mailing to persons having subscribed to this domain
		//
		Vector vEmails = currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());

		// -1 only when there are subscribers. Send failures propagate as exceptions.
		if (vEmails.size() != 0) {
			MailSender.SendMessage(
			vEmails,
			theAppliSession.getConfigProperties("MAIL_SENDER"),
			currentRepository.getSmtpHost(),
			currentRepository.getSmtpUser(),
			currentRepository.getSmtpPwd(),
			strSubject,
			strMessage,
			theAppliSession.getEmailSpecific(),
			"text/html");
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * This method is used to send a assignment mail to the worker.
	 *
	 * @return        -1 : mail has been sent -2 : no mail has been sent
	 */
	public static int mailAssignment(Issue anIssue, ElipsSession theAppliSession) throws Exception {

		// Mails the assignee named on the issue. It returns -2 without building anything when the
		// assignee refuses e-mail or is the current user.
		int iRet = -2;
		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		User currentUser = theAppliSession.getTheUser();
		
		User userAssignedTo = new User(currentRepository.getSqlAccess());
		userAssignedTo.setTrigram(anIssue.getAssignedTo());
		userAssignedTo.select();
		if (!userAssignedTo.emailAuthorized()) return iRet;
		if (!userAssignedTo.getTrigram().equals(currentUser.getTrigram())) {
			// preparing the mail
			String strSubject = LangMsg.getString("Mailer.Assignment4")
			+ anIssue.getNumber()
			+ " : \"" + anIssue.getTitle() + "\"";
			String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());

			// this issue type carries a sub-type label
			if (anIssue.getType() == ElipsConstants.TYPE_WORK) {
				int idSSType = anIssue.getSubType();

				if (idSSType != -1) {
					// The same 603 sub-type rule as in mailRepublishingIssue.
					strTypeLabel += " : " + currentRepository.getSubType(theAppliSession.getAllSubTypes(), idSSType).getLabel();
				}
			}
			String strDescription = "";
			strDescription = "Description de cette issue:";
			strDescription += "<ul>";
			strDescription += "<br>********************************************************************************<br>";
			strDescription += "<font color=#0000CC>";
			strDescription += StringTools.stringToHtml(anIssue.getDescription());
			strDescription += "</font>";
			strDescription += "<br>********************************************************************************<br>";
			strDescription += "</ul>";
			// <<<beginning of message
			String strMessage = getMsgBegin(theAppliSession);
			// main message
			strMessage += LangMsg.getString("Mailer.Issue3")
			+ anIssue.getNumber()
			+ LangMsg.getString("Mailer.FromType3")
			+ strTypeLabel
			+ LangMsg.getString("Mailer.JustAssigned3")
			+ StringTools.stringToHtml(currentUser.getFirstName() + " " + currentUser.getName())
			+ "</font>.<br>";
			// Unlike the subscriber mails, this body keeps the description block even though no
			// remark parameter exists.
			strMessage += strDescription;
			// sending
			strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
			// terminating
			strMessage += getMsgEnd(theAppliSession);
			//
			MailSender.SendMessage(
			userAssignedTo.getEmail(),
			theAppliSession.getConfigProperties("MAIL_SENDER"),
			currentRepository.getSmtpHost(),
			currentRepository.getSmtpUser(),
			currentRepository.getSmtpPwd(),
			strSubject,
			strMessage,
			theAppliSession.getEmailSpecific(),
			"text/html");
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * This method is used to send a message announcing the assignment
	 * suppression to the personreleased.
	 *
	 * @return        -1 <-> mail has been well sent.  it is MANDATORY.-2 <-> no mail has been sent. it is NOT MANDATORY
	 */
	public static int mailSuppressionAssignment(Issue anIssue, ElipsSession theAppliSession, String personneAssignedTo) throws Exception {

		int iRet = -2;
		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		User currentUser = theAppliSession.getTheUser();
		// The released person comes from personneAssignedTo, not from the issue.
		User userAssignedTo = new User(currentRepository.getSqlAccess());
		userAssignedTo.setTrigram(personneAssignedTo);
		userAssignedTo.select();
		// Nothing is built for a person who refuses e-mail.
		if (!userAssignedTo.emailAuthorized())
			return -2;

		// Releasing oneself sends nothing and returns -2. This mail carries no description block.
		if (!userAssignedTo.getTrigram().equals(currentUser.getTrigram())) {
			// preparing the mail
			String strSubject = LangMsg.getString("Mailer.AssignmentDeletion")
			+ anIssue.getNumber()
			+ " : \"" + anIssue.getTitle() + "\"";
			String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
			// beginning of message
			String strMessage = getMsgBegin(theAppliSession);
			// main message
			strMessage += LangMsg.getString("Mailer.Assignment")
			+ anIssue.getNumber()
			+ LangMsg.getString("Mailer.FromType2")
			+ strTypeLabel
			+ LangMsg.getString("Mailer.JusteDeleted")
			+ StringTools.stringToHtml(currentUser.getFirstName() + " " + currentUser.getName())
			+ "</font>.<br>";
			// sending
			strMessage += "<br>"
			+ AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
			// terminating
			strMessage += getMsgEnd(theAppliSession);
			//
			MailSender.SendMessage(
			userAssignedTo.getEmail(),
			theAppliSession.getConfigProperties("MAIL_SENDER"),
			currentRepository.getSmtpHost(),
			currentRepository.getSmtpUser(),
			currentRepository.getSmtpPwd(),
			strSubject,
			strMessage,
			theAppliSession.getEmailSpecific(),
			"text/html");
			iRet = -1;
		}
		return iRet;
	}

	//***************************************************************************
	/**
	 * This method is used to send a processed issue mail to the
	 * sender/subscribers.  The mail is sent to : - subscribers is issue is
	 * assigned to a domain, to the sender ifunassigned.
	 *
	 * @param        anIssue courant
	 * @return        -1 : mail has been sent -2 : no mail has been sent
	 */
	public static int mailProcessedIssue(Issue anIssue, ElipsSession theAppliSession) throws Exception {

		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		// The current user is named in the body as the one who processed the issue.
		User currentUser = theAppliSession.getTheUser();
		// default = no transmission
		int iRet = -2;
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.Issue2") + anIssue.getNumber()
		+ LangMsg.getString("Mailer.Processed") + anIssue.getTitle()
		+ "\")";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage += LangMsg.getString("Mailer.IssueNbr")
		+ anIssue.getNumber()
		+ " de type <font class=enValue1>"
		+ strTypeLabel
		+ LangMsg.getString("Mailer.JustProcessed")
		+ StringTools.stringToHtml(currentUser.getFirstName() + " " + currentUser.getName())
		+ "</font>.<br>";
		// status
		strMessage += LangMsg.getString("Mailer.CurrentStatus")
		+ currentRepository.getParameterValueLabel(anIssue.getStatus())
		+ "</font>.<br>";
		// sending
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// terminating
		strMessage += getMsgEnd(theAppliSession);
		//
		// E-mailing to persons who have subscribed to this domain
		//
		Vector vEmails;

		// An issue in a domain goes to that domain's subscribers. With domain -1 it goes only to
		// the issue's emitter, and only when currentUser.emailAuthorized accepts the emitter's
		// trigram; otherwise the list stays empty and -2 is returned.
		if (anIssue.getDomain() != -1) {
			// getting mailing subscribers
			vEmails = currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
		} else {

			vEmails = new Vector();
			if (currentUser.emailAuthorized(anIssue.getEmitOrEnterData()))
				vEmails.addElement(currentRepository.getUserEmail(anIssue.getEmitOrEnterData()));
		}
		// sending
		if (vEmails.size() != 0) {
			MailSender.SendMessage(
			vEmails,
			theAppliSession.getConfigProperties("MAIL_SENDER"),
			currentRepository.getSmtpHost(),
			currentRepository.getSmtpUser(),
			currentRepository.getSmtpPwd(),
			strSubject,
			strMessage,
			theAppliSession.getEmailSpecific(),
			"text/html");
			// Send failures propagate before this line, so -1 means SendMessage returned normally.
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * This method is used to send a HTML  delivered issue mail. to the user.
	 * Is always sent.
	 *
	 * @param        anIssue courant
	 * @return        -1 <-> message well sent. it is MANDATORY-2. no message has been sent. it is NOT MANDATORY
	 */
	public static int mailDelivered(Issue anIssue, ElipsSession theAppliSession, String aRemLivraison, String aAttachedFile) throws Exception {

		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		// GetUser Object
		User userReceiver = new User(currentRepository.getSqlAccess());
		// The receiver is the issue's emitter. If it refuses e-mail, nothing is built and -2 is
		// returned; otherwise -1 is returned whenever SendMessage returns normally.
		userReceiver.setTrigram(anIssue.getEmitOrEnterData());
		userReceiver.select();
		if (!userReceiver.emailAuthorized()) return -2;
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.Issue") + anIssue.getNumber()
		+ " livr\u00e9e (\"" + anIssue.getTitle() + "\")";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strRemarque = "";

		// aRemLivraison must not be null; an empty remark omits the remark block and leaves
		// aAttachedFile unread.
		if (aRemLivraison.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextRemark3");
			strRemarque += "<ul>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "<font color=#0000CC>";
			strRemarque += StringTools.stringToHtml(aRemLivraison) + indicationAttachedFile(aAttachedFile);
			strRemarque += "</font>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "</ul>";
		}
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage += LangMsg.getString("Mailer.IssueStatus3")
		+ anIssue.getNumber()
		+ " de type <font class=enValue1>"
		+ strTypeLabel
		+ LangMsg.getString("Mailer.JustChanged0");
		strMessage += strRemarque;
		// outgoing
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// terminating
		strMessage += getMsgEnd(theAppliSession);
		// sending
		MailSender.SendMessage(
		userReceiver.getEmail(),
		theAppliSession.getConfigProperties("MAIL_SENDER"),
		currentRepository.getSmtpHost(),
		currentRepository.getSmtpUser(),
		currentRepository.getSmtpPwd(),
		strSubject,
		strMessage,
		theAppliSession.getEmailSpecific(),
		"text/html");
		return -1;
	}

	/**
	 * This method is used to send a HTML archive  issue mail. to the user.
	 * Is always sent.
	 *
	 * @param        anIssue courant
	 * @return        -1 : mail has been sent -2 : no mail has been sent
	 */
	public static int mailArchived(Issue anIssue, ElipsSession theAppliSession, String aRemArchive, String aAttachedFile) throws Exception {

		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		// creation of user object
		User userReceiver = new User(currentRepository.getSqlAccess());
		// Same receiver rule as mailDelivered: the emitter, with -2 only when it refuses e-mail.
		userReceiver.setTrigram(anIssue.getEmitOrEnterData());
		userReceiver.select();
		if (!userReceiver.emailAuthorized()) return -2;
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.IssueStorage")
		+ anIssue.getNumber()
		+ " (\"" + anIssue.getTitle() + "\")";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strRemarque = "";

		// aRemArchive must not be null; an empty remark omits the block.
		if (aRemArchive.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextRemark2");
			strRemarque += "<ul>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "<font color=#0000CC>";
			strRemarque += StringTools.stringToHtml(aRemArchive) + indicationAttachedFile(aAttachedFile);
			strRemarque += "</font>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "</ul>";
		}
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage += LangMsg.getString("Mailer.IssueStatus2")
		+ anIssue.getNumber()
		+ " de type <font class=enValue1>"
		+ strTypeLabel
		+ LangMsg.getString("Mailer.JustChanged2");
		strMessage += strRemarque;
		// outgoing
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// terminaison
		strMessage += getMsgEnd(theAppliSession);
		// sending
		MailSender.SendMessage(
		userReceiver.getEmail(),
		theAppliSession.getConfigProperties("MAIL_SENDER"),
		currentRepository.getSmtpHost(),
		currentRepository.getSmtpUser(),
		currentRepository.getSmtpPwd(),
		strSubject,
		strMessage,
		theAppliSession.getEmailSpecific(),
		"text/html");
		return -1;
	}

	/**
	 * This method is used to send a HTML refused  issue mail. to the user.
	 * Is always sent.
	 *
	 * @param        anIssue courant
	 * @return        -1 : mail has been sent -2 : no mail has been sent
	 */
	public static int mailRefused(Issue anIssue, ElipsSession theAppliSession, String aRemRefus, String aAttachedFile) throws Exception {

		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		// creation d'un objet User
		User userReceiver = new User(currentRepository.getSqlAccess());
		// Same receiver rule as mailDelivered: the emitter, with -2 only when it refuses e-mail.
		userReceiver.setTrigram(anIssue.getEmitOrEnterData());
		userReceiver.select();
		if (!userReceiver.emailAuthorized()) return -2;
		// preparing the mail
		String strSubject = LangMsg.getString("Mailer.IssueRefused")
		+ " #" + anIssue.getNumber()
		+ " (\"" + anIssue.getTitle() + "\")";
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strRemarque = "";

		// aRemRefus must not be null; an empty remark omits the block.
		if (aRemRefus.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextIssue");
			strRemarque += "<ul>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "<font color=#0000CC>";
			strRemarque += StringTools.stringToHtml(aRemRefus) + indicationAttachedFile(aAttachedFile);
			strRemarque += "</font>";
			strRemarque += "<br>********************************************************************************<br>";
			strRemarque += "</ul>";
		}
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage += LangMsg.getString("Mailer.IssueStatus")
		+ anIssue.getNumber()
		+ " de type <font class=enValue1>"
		+ strTypeLabel
		+ LangMsg.getString("Mailer.JustChanged");
		strMessage += strRemarque;
		// outgoing
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		// terminaison
		strMessage += getMsgEnd(theAppliSession);
		// sending
		MailSender.SendMessage(
		userReceiver.getEmail(),
		theAppliSession.getConfigProperties("MAIL_SENDER"),
		currentRepository.getSmtpHost(),
		currentRepository.getSmtpUser(),
		currentRepository.getSmtpPwd(),
		strSubject,
		strMessage,
		theAppliSession.getEmailSpecific(),
		"text/html");
		return -1;
	}

	/**
	 * This method is used to send a message having being sent in the thread of
	 * the issue. to the persons involved in the issue thread.
	 *
	 * @return        -1 <-> mail has been well sent. it is MANDATORY.-2 <-> no mail has been sent. it is NOT MANDATORY.
	 */
	public static int mailSentMessage(String aMessage, String aFileName, boolean bMsgToAuthor, boolean bMsgToSender, boolean bMsgToSubscribers, boolean bMsgToColleagues, Vector vColleagues, String strAuteurDernierMessage, Issue anIssue, ElipsSession theAppliSession) throws Exception {

		//no transmission
		int iRet = -2;
		// initializations
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		// Recipients come from four independent flags. For each trigram, the e-mail is looked up
		// first, then currentUser.emailAuthorized decides whether it is kept. Subscribers are
		// added exactly as returned, without that check. Nothing removes duplicates, so a person
		// matched by several flags can be listed more than once.
		User currentUser = theAppliSession.getTheUser();
		// recipients
		Vector vEmails = new Vector();
		if (bMsgToSender == true) {	
			// knowing the sender e-mail
			String strEmailSender = currentRepository.getUserEmail(anIssue.getEmitOrEnterData());
			// The sender here is the issue's emitter, the same trigram mailDelivered writes to.
			if (currentUser.emailAuthorized(anIssue.getEmitOrEnterData()))
				vEmails.add(strEmailSender);
		}
		if (bMsgToAuthor == true) {
			// strAuteurDernierMessage is only read when bMsgToAuthor is true.
			String strEmailAuteur = currentRepository.getUserEmail(strAuteurDernierMessage);
			if (currentUser.emailAuthorized(strAuteurDernierMessage))
				vEmails.add(strEmailAuteur);
		}
		if (bMsgToSubscribers == true) {
			// getting mailing subscribers
			Vector vEmailsSubscribers = currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
			vEmails.addAll(vEmailsSubscribers);
		}
		if (bMsgToColleagues == true) {
			//selected list
			for (int i = 0; i < vColleagues.size(); i++) {
				// vColleagues must hold trigram Strings; any other element throws
				// ClassCastException. It is only read when bMsgToColleagues is true.
				String strTrig = (String) vColleagues.elementAt(i);
				String strEmail = currentRepository.getUserEmail(strTrig);
				if (currentUser.emailAuthorized(strTrig))
					vEmails.add(strEmail);
			}
		}
		// preparing the mail
		String strCurrentUser = currentUser.getFirstName() + " " + currentUser.getName();
		// The subject keeps the name and title as typed; only the body copies below are escaped.
		String strSubject = strCurrentUser + LangMsg.getString("Mailer.MsgAdded")
		+ anIssue.getNumber()
		+ " (\"" + anIssue.getTitle() + "\")";
		// beginning of message
		String strMessage =
		getMsgBegin(theAppliSession);
		// main message
		strMessage += StringTools.stringToHtml(strCurrentUser)
		+ LangMsg.getString("Mailer.MsgAdded2")
		+ anIssue.getNumber()
		+ " (\"" + StringTools.stringToHtml(String.valueOf(anIssue.getTitle())) + "\") :<br>";
		// The message block uses the same frame as the remark blocks: separators around the
		// escaped text followed by the attachment notice. aFileName must not be null, because it
		// is always read here.
		strMessage += "<ul>";
		strMessage += "<br>********************************************************************************<br>";
		strMessage += "<font color=#0000CC>";
		strMessage += StringTools.stringToHtml(aMessage) + indicationAttachedFile(aFileName);
		strMessage += "</font>";
		strMessage += "<br>********************************************************************************<br>";
		strMessage += "</ul>";
		// terminating
		strMessage += "<br>" + AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"));
		strMessage += getMsgEnd(theAppliSession);
		// sending
		if (!(vEmails.size() == 0)) {
			// Any exception from the send is caught. The result then stays -2, the same value an
			// empty recipient list gives.
			try {
				MailSender.SendMessage(
				vEmails,
				theAppliSession.getConfigProperties("MAIL_SENDER"),
				currentRepository.getSmtpHost(),
				currentRepository.getSmtpUser(),
				currentRepository.getSmtpPwd(),
				strSubject,
				strMessage,
				theAppliSession.getEmailSpecific(),
				"text/html");
				iRet = -1;
			} catch (Exception e) {}
		}
		return iRet;
	}

	/**
	 * Returns the attached-file notice when a file name is given, an empty string otherwise.
	 *
	 */
	private static String indicationAttachedFile(String strFileName) {

		// Gives the localized attachment notice for a non-empty name and "" for an empty one. A
		// null name throws NullPointerException, so callers pass "" when there is no file.
		String strIndication = "";

		if (strFileName.length() != 0) {
			strIndication += LangMsg.getString("Mailer.FilleAttached");
		}
		return strIndication;
	}

	/**
	 *
	 * utility to make a String from a Vector
	 *
	 */
	private static String vEmailToString(Vector vEmails) {

		// Joins the elements with ", ": a Vector holding "A" and "B" gives "A, B". One element
		// gives no separator, and an empty Vector gives "". Every element must be a String.
		String strOut = "";
		String strSep = "";
		Enumeration enumEmails = vEmails.elements();

		while (enumEmails.hasMoreElements()) {

			strOut += strSep + enumEmails.nextElement();
			strSep = ", ";
		}
		return strOut;
	}

	
}
