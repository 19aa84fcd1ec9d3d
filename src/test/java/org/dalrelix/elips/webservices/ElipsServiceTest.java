/*
 * Calls ElipsService methods with a new instance per request, without logging in, and checks their
 * effects with the base class's sql and the mails captured by GreenMail.
 */
package org.dalrelix.elips.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.dalrelix.elips.ElipsTestCase;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The web service's methods as Axis calls them: a new ElipsService for each request.
 */
public class ElipsServiceTest extends ElipsTestCase {

	@Rule
	public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	@Test
	public void addIssueCreatesAndPublishesTheIssueOfTheSender() throws Exception {
		// Returns the number of the created issue, which the query below uses to find its row.
		int number = new ElipsService().addIssue("From a robot", "It's down", "CLI", 1, 1);
		ResultSet rs = sql.executeQuery("SELECT * FROM issue WHERE id=" + number);
		assertTrue(rs.next());
		assertEquals("From a robot", rs.getString("label"));
		assertEquals("CLI", rs.getString("sender"));
		// The issue is stored already published (status 400), not as a draft.
		assertEquals(400, rs.getInt("status"));
		assertEquals(1, rs.getInt("senderTeamId"));
		// the publication mail goes to the subscribers of the domain
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		// DEV is the only domain subscriber who receives the mail.
		assertEquals("dev@localhost", mails[0].getRecipients(Message.RecipientType.TO)[0].toString());

		// Each undeletable team is written as "#id#;".
		assertEquals("#1#;", new ElipsService().getUndeletableTeams());
		// CLI sent an issue; DEV, RES and CLI hold profiles; EXT nothing
		String users = new ElipsService().getUndeletableUsers();
		// Entries are separated by ";", one per user.
		assertEquals(3, users.split(";").length);
		assertTrue(users.contains("#CLI#") && users.contains("#DEV#") && users.contains("#RES#"));
	}

	@Test
	public void theLookUps() throws Exception {
		assertEquals("HELLO", new ElipsService().toUppercase("hello"));
		assertEquals("res@localhost", new ElipsService().getEmail("RES"));
		// An unknown login gives an empty string, not null.
		assertEquals("", new ElipsService().getEmail("ZZZ"));
	}
}
