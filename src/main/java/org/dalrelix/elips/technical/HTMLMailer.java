package org.dalrelix.elips.technical;

import java.util.Enumeration;
import java.util.Vector;

import org.dalrelix.common.utils.MailSender;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.company.User;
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
		return new StringBuffer("<ul>--> <a href=").append(urlAppli).
		append("/Jsp_BeginEnd/DirectAccess.jsp?issueId=").append(anIssue.getNumber()).append("&projectId=").
		append(anIssue.getProject()).append(LangMsg.getString("Mailer.OpenIssue")).
		toString();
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
		// A missing MAIL_SENDER shows up as the text "null", because StringBuffer.append(String)
		// writes "null" for null.
		strBegin.append(new StringBuffer("    ").
		append(theAppliSession.getConfigProperties("MAIL_SENDER")).
		append(LangMsg.getString("Mailer.AutoMail")).
		toString());
		// String.valueOf turns a missing localized string into the text "null" instead of letting
		// the StringBuffer constructor throw. The contact address serves as both the mailto target
		// and the link text.
		strBegin.append(new StringBuffer(String.valueOf(LangMsg.getString("Mailer.ForAllIInfo"))).
		append("<a href=mailto:").
		append(strContactMail).
		append(">").
		append(strContactMail).
		append("</a>").
		toString());
		strBegin.append("  </td>");
		strBegin.append(new StringBuffer("  <td align=right valign=top>Project: ").append(strLabelProject).append("</td>").toString());
		strBegin.append("</tr>");
		strBegin.append("</table>");
		strBegin.append("<ul>");
		strBegin.append(LangMsg.getString("Mailer.Hello"));
		return strBegin.toString();
	}

	/**
	 * Closes the list and body opened by getMsgBegin and adds the signature link to URL_APPLI.
	 * String.valueOf keeps a missing APPLICATION_SUB_TITLE as "null" rather than throwing.
	 */
	private static String getMsgEnd(ElipsSession theAppliSession) {

		String urlAppli = theAppliSession.getConfigProperties("URL_APPLI");
		String libAppli = theAppliSession.getConfigProperties("APPLICATION_LABEL");
		String stAppli = theAppliSession.getConfigProperties("APPLICATION_SUB_TITLE");
		StringBuffer strEnd = new StringBuffer();
		strEnd.append(LangMsg.getString("Mailer.Thanks"));
		strEnd.append(new StringBuffer("<a href=").append(urlAppli).append(">").append(libAppli).append("</a><br>").toString());
		strEnd.append(new StringBuffer(String.valueOf(stAppli)).append("<br>").toString());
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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.Change11")))
		.append(currentRepository.getDomainLabel_DE()).append(" : \"").append(anIssue.getTitle()).append("\"").toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strNumber = StringTools.intToString(anIssue.getNumber());
		// First and last name are joined as "first last" before escaping, so the space and both
		// parts are escaped together.
		String strSender = StringTools.stringToHtml(new StringBuffer(String.valueOf(userSender.getFirstName())).append(" ").append(userSender.getName()).toString());
		String strCurrentUser = StringTools.stringToHtml(new StringBuffer(String.valueOf(currentUser.getFirstName())).append(" ").append(currentUser.getName()).toString());
		String strDescription = "";

		// Built once and reused unchanged in both mails.
		strDescription = LangMsg.getString("Mailer.DescIssue11");
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<ul>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<br>********************************************************************************<br>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<font color=#0000CC>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append(StringTools.stringToHtml(anIssue.getDescription())).toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("</font>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<br>********************************************************************************<br>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("</ul>").toString();
		String strRemChangeGpe = "";

		// aRemarqueChgeGpe must not be null. An empty remark leaves strRemChangeGpe empty, so
		// neither mail shows a remark block. aAttachedFile is read only inside this branch.
		if (aRemarqueChgeGpe.length() != 0) {
			strRemChangeGpe = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.NextRemark11")))
			.append(currentRepository.getDomainLabel_DE()).append(":").toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append("<ul>").toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append("<br>********************************************************************************<br>").toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append("<font color=#0000CC>").toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append(StringTools.stringToHtml(aRemarqueChgeGpe)).toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append(indicationAttachedFile(aAttachedFile)).toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append("</font>").toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append("<br>********************************************************************************<br>").toString();
			strRemChangeGpe = new StringBuffer(String.valueOf(strRemChangeGpe)).append("</ul>").toString();
		}
		//beginning of the message
		String strMessage = getMsgBegin(theAppliSession);
		// The "<font class=enValue1>" opened before the user name is closed at the end of this
		// chain.
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append("<font class=enValue1>")
		.append(strCurrentUser)
		.append(LangMsg.getString("Mailer.JustChanged10")).append(currentRepository.getDomainLabel_LE())
		.append(LangMsg.getString("Mailer.FromIssue10")).append(strNumber)
		.append(LangMsg.getString("Mailer.fromType10"))
		.append(strTypeLabel)
		.append("</font>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(LangMsg.getString("Mailer.Emitted"))
		.append(strSender)
		.append(LangMsg.getString("Mailer.NowAssigned2"))
		.append(currentRepository.getDomainLabel_ALE())
		.append(" <font class=enValue1>")
		.append(currentRepository.getDomainLabel(anIssue.getDomain()))
		.append(LangMsg.getString("Mailer.Subscriberd")).toString();
		// Subscribers get the remark before the description; the sender mail below uses the
		// reverse order.
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(strRemChangeGpe)
		.toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(strDescription)
		.toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(getMsgEnd(theAppliSession))
		.toString();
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
		strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.Change")))
		.append(currentRepository.getDomainLabel_DE())
		.append(": \"").append(anIssue.getTitle()).append("\"").toString();
		//beginning of message
		strMessage = getMsgBegin(theAppliSession);
		// message principal
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(strCurrentUser)
		.append(LangMsg.getString("Mailer.JustChanged9")).append(currentRepository.getDomainLabel_LE())
		.append(LangMsg.getString("Mailer.FromIssue")).append(strNumber)
		.append(LangMsg.getString("Mailer.FromType9"))
		.append(strTypeLabel)
		.append("</font>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).
		append(LangMsg.getString("Mailer.Sender")).append(currentRepository.getDomainLabel_ALE()).append(" <font class=enValue1>").append(currentRepository.getDomainLabel(anIssue.getDomain())).
		append("</font>.<br>").
		toString();
		// Description first, then remark: the opposite of the subscriber mail.
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(strDescription)
		.toString();
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(strRemChangeGpe)
		.toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// signature
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.NewIssue2"))).append(anIssue.getTitle()).append("\"").toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());

		// this issue type carries a sub-type label
		if (anIssue.getType() == 603) {
			// Only type 603 gets the sub-type label appended as "type : subtype". A sub-type of -1
			// means none and keeps the plain type label.
			int idSSType = anIssue.getSubType();

			if (idSSType != -1) {
				strTypeLabel = new StringBuffer(String.valueOf(strTypeLabel)).append(" : ").append(currentRepository.getSubType(theAppliSession.getAllSubTypes(), idSSType).getLabel()).toString();
			}
		}
		String strNumber = StringTools.intToString(anIssue.getNumber());
		String strSender = StringTools.stringToHtml(new StringBuffer(String.valueOf(userSender.getFirstName())).append(" ").append(userSender.getName()).toString());
		String strDescription = "";
		strDescription = LangMsg.getString("Mailer.IssueDesc");
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<ul>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<br>********************************************************************************<br>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<font color=#0000CC>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append(StringTools.stringToHtml(anIssue.getDescription())).toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("</font>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("<br>********************************************************************************<br>").toString();
		strDescription = new StringBuffer(String.valueOf(strDescription)).append("</ul>").toString();
		// <<<beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// message principal
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(LangMsg.getString("Mailer.NewIssue"))
		.append(strNumber)
		.append(LangMsg.getString("Mailer.FromType7"))
		.append(strTypeLabel)
		.append(LangMsg.getString("Mailer.JustPublish7"))
		.append(strSender)
		.append("</font>.<br>").toString();
		// A domain of -1 drops the assignment line. The subscriber lookup below still runs with
		// that value.
		if (anIssue.getDomain() != -1) {
			strMessage = new StringBuffer(String.valueOf(strMessage))
			.append(LangMsg.getString("Mailer.Assigned7"))
			.append(" <font class=enValue1>").append(currentRepository.getDomainLabel(anIssue.getDomain())).
			append("</font>.<br>").toString();
		}
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(strDescription).toString();
		// sending
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// signature
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.IssueRepublish"))).append(anIssue.getTitle()).append("\"").toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strNumber = StringTools.intToString(anIssue.getNumber());
		String strSender = StringTools.stringToHtml(new StringBuffer(String.valueOf(userSender.getFirstName())).append(" ").append(userSender.getName()).toString());
		String strRemarque = "";

		// aRemRepublication must not be null. An empty remark leaves strRemarque empty, so nothing
		// extra is appended below, and aAttachedFile is then never read.
		if (aRemRepublication.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextRemark6");
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<ul>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<font color=#0000CC>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append(StringTools.stringToHtml(aRemRepublication)).
			append(indicationAttachedFile(aAttachedFile)).
			toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</font>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</ul>").toString();
		}
		// beginning of the message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(LangMsg.getString("Mailer.Issue5"))
		.append(strNumber)
		.append(LangMsg.getString("Mailer.fromType5"))
		.append(strTypeLabel)
		.append(LangMsg.getString("Mailer.JustPublished"))
		.append(strSender).append("</font>.<br>").toString();
		// A domain of -1 drops the assignment line.
		if (anIssue.getDomain() != -1) {
			strMessage = new StringBuffer(String.valueOf(strMessage))
			.append(LangMsg.getString("Mailer.Assigned4"))
			.append(currentRepository.getDomainLabel_ALE())
			.append(" <font class=enValue1>")
			.append(currentRepository.getDomainLabel(anIssue.getDomain()))
			.append("</font>.<br>").toString();
		}
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(strRemarque).toString();
		// outgoing
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// terminating
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
			String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.Assignment4"))).
			append(anIssue.getNumber()).
			append(" : \"").append(anIssue.getTitle()).append("\"").toString();
			String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());

			// this issue type carries a sub-type label
			if (anIssue.getType() == 603) {
				int idSSType = anIssue.getSubType();

				if (idSSType != -1) {
					// The same 603 sub-type rule as in mailRepublishingIssue.
					strTypeLabel = new StringBuffer(String.valueOf(strTypeLabel)).append(" : ").append(currentRepository.getSubType(theAppliSession.getAllSubTypes(), idSSType).getLabel()).toString();
				}
			}
			String strDescription = "";
			strDescription = "Description de cette issue:";
			strDescription = new StringBuffer(String.valueOf(strDescription)).append("<ul>").toString();
			strDescription = new StringBuffer(String.valueOf(strDescription)).append("<br>********************************************************************************<br>").toString();
			strDescription = new StringBuffer(String.valueOf(strDescription)).append("<font color=#0000CC>").toString();
			strDescription = new StringBuffer(String.valueOf(strDescription)).append(StringTools.stringToHtml(anIssue.getDescription())).toString();
			strDescription = new StringBuffer(String.valueOf(strDescription)).append("</font>").toString();
			strDescription = new StringBuffer(String.valueOf(strDescription)).append("<br>********************************************************************************<br>").toString();
			strDescription = new StringBuffer(String.valueOf(strDescription)).append("</ul>").toString();
			// <<<beginning of message
			String strMessage = getMsgBegin(theAppliSession);
			// main message
			strMessage = new StringBuffer(String.valueOf(strMessage))
			.append(LangMsg.getString("Mailer.Issue3"))
			.append(anIssue.getNumber())
			.append(LangMsg.getString("Mailer.FromType3"))
			.append(strTypeLabel)
			.append(LangMsg.getString("Mailer.JustAssigned3"))
			.append(StringTools.stringToHtml(new StringBuffer(String.valueOf(currentUser.getFirstName())).append(" ").append(currentUser.getName()).toString()))
			.append("</font>.<br>").toString();
			// Unlike the subscriber mails, this body keeps the description block even though no
			// remark parameter exists.
			strMessage = new StringBuffer(String.valueOf(strMessage)).append(strDescription).toString();
			// sending
			strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
			AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
			// terminating
			strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
			String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.AssignmentDeletion"))).
			append(anIssue.getNumber()).
			append(" : \"").append(anIssue.getTitle()).append("\"").toString();
			String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
			// beginning of message
			String strMessage = getMsgBegin(theAppliSession);
			// main message
			strMessage = new StringBuffer(String.valueOf(strMessage))
			.append(LangMsg.getString("Mailer.Assignment"))
			.append(anIssue.getNumber())
			.append(LangMsg.getString("Mailer.FromType2"))
			.append(strTypeLabel)
			.append(LangMsg.getString("Mailer.JusteDeleted"))
			.append(StringTools.stringToHtml(new StringBuffer(String.valueOf(currentUser.getFirstName())).append(" ").append(currentUser.getName()).toString()))
			.append("</font>.<br>").toString();
			// sending
			strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>")
			.append(AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI")))
			.toString();
			// terminating
			strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.Issue2"))).append(anIssue.getNumber()).
		append(LangMsg.getString("Mailer.Processed")).append(anIssue.getTitle()).
		append("\")").toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(LangMsg.getString("Mailer.IssueNbr"))
		.append(anIssue.getNumber())
		.append(" de type <font class=enValue1>")
		.append(strTypeLabel)
		.append(LangMsg.getString("Mailer.JustProcessed")).
		append(StringTools.stringToHtml(new StringBuffer(String.valueOf(currentUser.getFirstName())).append(" ").append(currentUser.getName()).toString())).
		append("</font>.<br>").toString();
		// status
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(LangMsg.getString("Mailer.CurrentStatus")).
		append(currentRepository.getParameterValueLabel(anIssue.getStatus())).
		append("</font>.<br>").toString();
		// sending
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// terminating
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
	public static int mailDelivered(Issue anIssue, ElipsSession theAppliSession, String aRemLitrueson, String aAttachedFile) throws Exception {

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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.Issue"))).append(anIssue.getNumber()).
		append(" livr\u00e9e (\"").append(anIssue.getTitle()).append("\")").
		toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strRemarque = "";

		// aRemLitrueson must not be null; an empty remark omits the remark block and leaves
		// aAttachedFile unread.
		if (aRemLitrueson.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextRemark3");
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<ul>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<font color=#0000CC>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append(StringTools.stringToHtml(aRemLitrueson)).append(indicationAttachedFile(aAttachedFile)).toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</font>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</ul>").toString();
		}
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage = new StringBuffer(String.valueOf(strMessage))
		.append(LangMsg.getString("Mailer.IssueStatus3"))
		.append(anIssue.getNumber())
		.append(" de type <font class=enValue1>")
		.append(strTypeLabel)
		.append(LangMsg.getString("Mailer.JustChanged0")).toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(strRemarque).toString();
		// outgoing
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// terminating
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.IssueStorage"))).
		append(anIssue.getNumber()).
		append(" (\"").append(anIssue.getTitle()).append("\")").
		toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strRemarque = "";

		// aRemArchive must not be null; an empty remark omits the block.
		if (aRemArchive.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextRemark2");
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<ul>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<font color=#0000CC>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append(StringTools.stringToHtml(aRemArchive)).append(indicationAttachedFile(aAttachedFile)).toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</font>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</ul>").toString();
		}
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage = new StringBuffer(String.valueOf(strMessage)).
		append(LangMsg.getString("Mailer.IssueStatus2")).
		append(anIssue.getNumber()).
		append(" de type <font class=enValue1>").
		append(strTypeLabel).
		append(LangMsg.getString("Mailer.JustChanged2")).
		toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(strRemarque).toString();
		// outgoing
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// terminaison
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
		String strSubject = new StringBuffer(String.valueOf(LangMsg.getString("Mailer.IssueRefused"))).
		append(" #").append(anIssue.getNumber()).
		append(" (\"").append(anIssue.getTitle()).append("\")").
		toString();
		String strTypeLabel = currentRepository.getParameterValueLabel(anIssue.getType());
		String strRemarque = "";

		// aRemRefus must not be null; an empty remark omits the block.
		if (aRemRefus.length() != 0) {
			strRemarque = LangMsg.getString("Mailer.NextIssue");
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<ul>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<font color=#0000CC>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append(StringTools.stringToHtml(aRemRefus)).append(indicationAttachedFile(aAttachedFile)).toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</font>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("<br>********************************************************************************<br>").toString();
			strRemarque = new StringBuffer(String.valueOf(strRemarque)).append("</ul>").toString();
		}
		// beginning of message
		String strMessage = getMsgBegin(theAppliSession);
		// main message
		strMessage = new StringBuffer(String.valueOf(strMessage)).
		append(LangMsg.getString("Mailer.IssueStatus")).
		append(anIssue.getNumber()).
		append(" de type <font class=enValue1>").
		append(strTypeLabel).
		append(LangMsg.getString("Mailer.JustChanged")).
		toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(strRemarque).toString();
		// outgoing
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		// terminaison
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
		String strCurrentUser = new StringBuffer(String.valueOf(currentUser.getFirstName())).append(" ").append(currentUser.getName()).toString();
		// The subject keeps the name and title as typed; only the body copies below are escaped.
		String strSubject = new StringBuffer(String.valueOf(strCurrentUser)).append(LangMsg.getString("Mailer.MsgAdded")).
		append(anIssue.getNumber()).
		append(" (\"").append(anIssue.getTitle()).append("\")").
		toString();
		// beginning of message
		String strMessage =
		getMsgBegin(theAppliSession);
		// main message
		strMessage = new StringBuffer(String.valueOf(strMessage)).
		append(StringTools.stringToHtml(strCurrentUser)).
		append(LangMsg.getString("Mailer.MsgAdded2")).
		append(anIssue.getNumber()).
		append(" (\"").append(StringTools.stringToHtml(String.valueOf(anIssue.getTitle()))).append("\") :<br>").
		toString();
		// The message block uses the same frame as the remark blocks: separators around the
		// escaped text followed by the attachment notice. aFileName must not be null, because it
		// is always read here.
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<ul>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>********************************************************************************<br>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<font color=#0000CC>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(StringTools.stringToHtml(aMessage)).append(indicationAttachedFile(aFileName)).toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("</font>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>********************************************************************************<br>").toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("</ul>").toString();
		// terminating
		strMessage = new StringBuffer(String.valueOf(strMessage)).append("<br>").append(
		AskedForIssue(anIssue, theAppliSession.getConfigProperties("URL_APPLI"))).toString();
		strMessage = new StringBuffer(String.valueOf(strMessage)).append(getMsgEnd(theAppliSession)).toString();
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
			strIndication = new StringBuffer(String.valueOf(strIndication)).append(LangMsg.getString("Mailer.FilleAttached")).toString();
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

			strOut = new StringBuffer(String.valueOf(strOut)).append(strSep).append((String) enumEmails.nextElement()).toString();
			strSep = ", ";
		}
		return strOut;
	}

	
}
