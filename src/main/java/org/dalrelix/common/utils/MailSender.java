/*
 * Builds and sends one MIME message over SMTP. The single-address overload wraps its recipient in
 * a Vector and hands it to the Vector overload. That overload creates a mail session from the
 * JVM's system properties plus the host and the auth flag, then adds the TO recipients and the
 * optional BCC. It sets a UTF-8 subject and body, and sends with or without the account's
 * credentials.
 */
package org.dalrelix.common.utils;

import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a mail through an SMTP host. The JVM's mail.smtp.* system properties (the port, for
 * example) are the defaults of the session. An account is used only when a user name is given.
 */
public class MailSender {

	public static void SendMessage(String strTo, String strFrom, String strSmtpHost, String strSmtpUser, String strSmtpPwd,
			String strSubject, String strMessage, String strEmailSpecific, String strContentType) throws Exception {
		// The single recipient becomes a one-element list, so both overloads share one sending
		// path.
		Vector vTo = new Vector();
		vTo.add(strTo);
		SendMessage(vTo, strFrom, strSmtpHost, strSmtpUser, strSmtpPwd, strSubject, strMessage, strEmailSpecific, strContentType);
	}

	/**
	 * One mail to every address of vTo; strEmailSpecific, when not null, receives a blind copy.
	 */
	public static void SendMessage(Vector vTo, String strFrom, String strSmtpHost, String strSmtpUser, String strSmtpPwd,
			String strSubject, String strMessage, String strEmailSpecific, String strContentType) throws Exception {
		// The system properties are the defaults of props, not copied into it, so the puts below
		// override them for this session only.
		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.host", strSmtpHost);
		// A null, empty or blank user name, such as "  ", turns authentication off; bAuth also
		// picks which Transport.send overload is used below.
		boolean bAuth = strSmtpUser != null && strSmtpUser.trim().length() != 0;
		props.put("mail.smtp.auth", String.valueOf(bAuth));
		Session session = Session.getInstance(props);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(strFrom));
		for (int i = 0; i < vTo.size(); i++) {
			msg.addRecipient(Message.RecipientType.TO, new InternetAddress((String) vTo.elementAt(i)));
		}
		if (strEmailSpecific != null) {
			msg.addRecipient(Message.RecipientType.BCC, new InternetAddress(strEmailSpecific));
		}
		msg.setSubject(strSubject, "UTF-8");
		// The charset is appended to the caller's type, so "text/html" becomes "text/html;
		// charset=UTF-8".
		msg.setContent(strMessage, strContentType + "; charset=UTF-8");
		if (bAuth) {
			Transport.send(msg, strSmtpUser, strSmtpPwd);
		} else {
			Transport.send(msg);
		}
	}
}
