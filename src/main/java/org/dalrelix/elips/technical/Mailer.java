/*
 * Routes each issue notification to one of two mailers that have the same method signatures. Every
 * public method asks isText for the session's MAIL_FORMAT setting and forwards its arguments
 * unchanged to TextMailer or HTMLMailer. No state is kept, so the format is read again on every
 * call and a changed setting applies from the next mail on. The word TEXT selects the text mailer
 * in any letter case; any other value falls back to HTML.
 */
package org.dalrelix.elips.technical;

import java.util.Vector;

import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.issues.Issue;

/**
 * Hands each notification to HTMLMailer, or to TextMailer when MAIL_FORMAT in elips.properties is
 * TEXT. The methods return what the chosen mailer returns.
 */
public class Mailer {

	private static boolean isText(ElipsSession theAppliSession) {
		// equalsIgnoreCase is called on the literal, so a null property gives false, and thus
		// HTML, instead of an exception. "text" and "Text" both give true.
		return "TEXT".equalsIgnoreCase(theAppliSession.getConfigProperties("MAIL_FORMAT"));
	}

	public static int mailsDomainChange(Issue anIssue, ElipsSession theAppliSession, String aRemarqueChgeGpe, String aAttachedFile) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailsDomainChange(anIssue, theAppliSession, aRemarqueChgeGpe, aAttachedFile)
				: HTMLMailer.mailsDomainChange(anIssue, theAppliSession, aRemarqueChgeGpe, aAttachedFile);
	}

	/**
	 * Takes no remark or file, unlike mailRepublicationIssue below; the two names differ by one
	 * word.
	 */
	public static int mailRepublishingIssue(Issue anIssue, ElipsSession theAppliSession) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailRepublishingIssue(anIssue, theAppliSession)
				: HTMLMailer.mailRepublishingIssue(anIssue, theAppliSession);
	}

	public static int mailRepublicationIssue(Issue anIssue, ElipsSession theAppliSession, String aRemRepublication, String aAttachedFile) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailRepublicationIssue(anIssue, theAppliSession, aRemRepublication, aAttachedFile)
				: HTMLMailer.mailRepublicationIssue(anIssue, theAppliSession, aRemRepublication, aAttachedFile);
	}

	public static int mailAssignment(Issue anIssue, ElipsSession theAppliSession) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailAssignment(anIssue, theAppliSession)
				: HTMLMailer.mailAssignment(anIssue, theAppliSession);
	}

	public static int mailSuppressionAssignment(Issue anIssue, ElipsSession theAppliSession, String personneAssignedTo) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailSuppressionAssignment(anIssue, theAppliSession, personneAssignedTo)
				: HTMLMailer.mailSuppressionAssignment(anIssue, theAppliSession, personneAssignedTo);
	}

	public static int mailProcessedIssue(Issue anIssue, ElipsSession theAppliSession) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailProcessedIssue(anIssue, theAppliSession)
				: HTMLMailer.mailProcessedIssue(anIssue, theAppliSession);
	}

	public static int mailRefused(Issue anIssue, ElipsSession theAppliSession, String aRemRefus, String aAttachedFile) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailRefused(anIssue, theAppliSession, aRemRefus, aAttachedFile)
				: HTMLMailer.mailRefused(anIssue, theAppliSession, aRemRefus, aAttachedFile);
	}

	public static int mailDelivered(Issue anIssue, ElipsSession theAppliSession, String aRemLivraison, String aAttachedFile) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailDelivered(anIssue, theAppliSession, aRemLivraison, aAttachedFile)
				: HTMLMailer.mailDelivered(anIssue, theAppliSession, aRemLivraison, aAttachedFile);
	}

	public static int mailArchived(Issue anIssue, ElipsSession theAppliSession, String aRemArchive, String aAttachedFile) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailArchived(anIssue, theAppliSession, aRemArchive, aAttachedFile)
				: HTMLMailer.mailArchived(anIssue, theAppliSession, aRemArchive, aAttachedFile);
	}

	/**
	 * The four booleans and vColleagues are forwarded in the same order to both mailers. Keep
	 * their parameter lists aligned with this one: a swap of same-typed booleans would still
	 * compile.
	 */
	public static int mailSentMessage(String aMessage, String aFileName, boolean bMsgToAuthor, boolean bMsgToSender, boolean bMsgToSubscribers, boolean bMsgToColleagues, Vector vColleagues, String strAuteurDernierMessage, Issue anIssue, ElipsSession theAppliSession) throws Exception {
		return isText(theAppliSession) ? TextMailer.mailSentMessage(aMessage, aFileName, bMsgToAuthor, bMsgToSender, bMsgToSubscribers, bMsgToColleagues, vColleagues, strAuteurDernierMessage, anIssue, theAppliSession)
				: HTMLMailer.mailSentMessage(aMessage, aFileName, bMsgToAuthor, bMsgToSender, bMsgToSubscribers, bMsgToColleagues, vColleagues, strAuteurDernierMessage, anIssue, theAppliSession);
	}
}
