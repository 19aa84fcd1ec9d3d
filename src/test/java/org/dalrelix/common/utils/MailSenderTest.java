/*
 * Sends one HTML mail to two addresses plus a blind copy through a GreenMail SMTP server that the
 * rule starts for each test, then reads back what it received.
 */
package org.dalrelix.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class MailSenderTest {

	@Rule
	public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	@Test
	public void sendsToEveryRecipientAndTheSpecificAddress() throws Exception {
		Vector to = new Vector();
		to.add("a@localhost");
		to.add("b@localhost");
		// An empty user name means MailSender attempts no authentication, so the test server needs
		// no account.
		MailSender.SendMessage(to, "elips@localhost", "127.0.0.1", "", "", "Subject", "<b>body</b>", "archive@localhost", "text/html");
		MimeMessage[] received = smtp.getReceivedMessages();
		// one delivery per recipient, the blind copy included
		assertEquals(3, received.length);
		assertEquals("Subject", received[0].getSubject());
		// The body comes back exactly as sent; the charset travels in the content type, not in the
		// body.
		assertEquals("<b>body</b>", GreenMailUtil.getBody(received[0]));
	}
}
