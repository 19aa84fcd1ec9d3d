/*
 * Walks issues through their workflow states and checks the notification mails each step sends,
 * which a GreenMail SMTP server captures. received() reduces the captured mails to sorted "[to]
 * subject" lines and then empties the mailboxes, so each assertion sees only the mails of the last
 * step. as() switches to another user by replacing the base class's session and sql with a new
 * session and reloading the issue from the database. After as() returns, the caller holds a
 * different Issue object, and settings such as the mail format must be applied to the new session
 * again.
 */
package org.dalrelix.elips.domain.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.dalrelix.elips.ApplicationInitializer;
import org.dalrelix.elips.ElipsTestCase;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The workflow of Issue with its notification mails, received by an SMTP server on loopback.
 * CLI (client) sends the issues, DEV (subscribed to domain 1) and RES process them.
 */
public class WorkflowTest extends ElipsTestCase {

	/**
	 * GreenMailRule starts a fresh server before each test and stops it afterwards, so mails never
	 * carry over between tests.
	 */
	@Rule
	public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	/** "[to] subject" of each mail received since the last call (one line a mail), which forgets them */
	private String received() throws Exception {
		// The sorted set makes the result independent of delivery order; two identical mails would
		// appear once.
		TreeSet<String> mails = new TreeSet<>();
		for (MimeMessage m : smtp.getReceivedMessages()) {
			// Arrays.toString renders several recipients as "[a, b]" in a single line.
			mails.add(Arrays.toString(m.getRecipients(Message.RecipientType.TO)) + " " + m.getSubject() + "\n");
		}
		// Purging makes the next call return only the mails sent after this one.
		smtp.purgeEmailFromAllMailboxes();
		return String.join("", mails);
	}

	/** logs the user in to project 1 in a new session and reads the issue as the issue page does */
	private Issue as(String login, Issue anIssue) throws Exception {
		// The new session and its sql access are in place before logIn, so the login applies to
		// them and not to the previous user's session.
		session = ApplicationInitializer.beforeLogin(true);
		sql = session.getSqlAccess();
		logIn(login, 1);
		Issue read = new Issue(sql);
		read.setNumber(anIssue.getNumber());
		ElipsRepository.db.selectIssue(read);
		// As on the issue page, the issue read from the database is tied to the current session
		// before any workflow method is called.
		read.setUsefulAttributes(session);
		return read;
	}

	@Test
	public void anIssueFromPublicationToArchiveWithItsMails() throws Exception {
		logIn("cli", 1);
		Issue anIssue = newIssue("Crash");
		anIssue.publish();
		assertEquals(400, anIssue.getStatus());
		assertTrue(anIssue.getHistory().startsWith(LangMsg.getString("Issue.Publication")));
		// DEV is the only subscriber of domain 1 who wants notifications; the mail links the issue
		MimeMessage published = smtp.getReceivedMessages()[0];
		// The body is quoted-printable: soft line breaks "=" plus CRLF are removed, and each "="
		// in the link appears as "=3D".
		assertTrue(GreenMailUtil.getBody(published).replaceAll("=\r?\n", "").contains(
				"http://localhost:8080/Jsp_BeginEnd/DirectAccess.jsp?issueId=3D" + anIssue.getNumber() + "&projectId=3D1"));
		assertEquals("[dev@localhost] " + LangMsg.getString("Mailer.NewIssue2") + "Crash\"\n", received());

		anIssue = as("dev", anIssue);
		// Assigning moves the issue to 403 and mails only the assignee.
		anIssue.assignToUser("RES");
		assertEquals(403, anIssue.getStatus());
		assertEquals("RES", anIssue.getAssignedTo());
		assertEquals("[res@localhost] " + LangMsg.getString("Mailer.Assignment4") + anIssue.getNumber() + " : \"Crash\"\n", received());

		anIssue.changeIntoStandBy("waiting for logs");
		assertEquals(401, anIssue.getStatus());
		// Leaving stand-by returns the issue to 403 and clears the qualifier that
		// changeIntoStandBy set.
		anIssue.leaveStandByState();
		assertEquals(403, anIssue.getStatus());
		assertEquals("", anIssue.getStandByQualifier());

		anIssue.deliver("fixed in 1.2", "3_deliver_patch.zip");
		assertEquals(407, anIssue.getStatus());
		// The delivered file's name is kept inside the remark between {{file}} tags.
		assertTrue(anIssue.getDeliveryRemark().contains("fixed in 1.2{{file}}3_deliver_patch.zip{{/file}}"));
		// The delivery mail goes to the sender, and its subject holds the literal word "livrée".
		assertEquals("[cli@localhost] " + LangMsg.getString("Mailer.Issue") + anIssue.getNumber() + " livr\u00e9e (\"Crash\")\n", received());

		// Archiving accepts two empty arguments, whereas refuse below rejects an empty remark.
		anIssue.archive("", "");
		assertEquals(405, anIssue.getStatus());
		assertTrue(received().startsWith("[cli@localhost] " + LangMsg.getString("Mailer.IssueStorage") + anIssue.getNumber()));
	}

	@Test
	public void theHtmlRefusalMailIsNamedAsTheTextOne() throws Exception {
		logIn("cli", 1);
		Issue refused = newIssue("Refused");
		refused.publish();
		// Discards the publication mail so that only the refusal mail is checked.
		received();
		refused = as("dev", refused);
		refused.refuse("not a bug", "");
		// The same subject that the text mailer produces in the next test.
		assertEquals("[cli@localhost] " + LangMsg.getString("Mailer.IssueRefused") + " #" + refused.getNumber() + " (\"Refused\")\n", received());
	}

	@Test
	public void refusalDomainChangeAndMessagesWithTheTextMailer() throws Exception {
		Properties props = ApplicationInitializer.readElipsConfigFile();
		props.setProperty("MAIL_FORMAT", "TEXT");
		logIn("cli", 1);
		session.setPropertiesConf(props);
		Issue refused = newIssue("Refused");
		refused.publish();
		Issue moved = newIssue("Moved");
		moved.publish();
		// Discards the two publication mails.
		received();

		refused = as("dev", refused);
		// as() created a new session with its own configuration, so the text format is set on it
		// again.
		session.setPropertiesConf(props);
		refused.refuse("", "");
		// The first refusal only reports the missing remark; the second one refuses the issue.
		assertEquals(LangMsg.getString("Issue.MustEnterData"), refused.getErrors());
		refused.refuse("not a bug", "");
		assertEquals(409, refused.getStatus());
		MimeMessage mail = smtp.getReceivedMessages()[0];
		// A text/plain content type shows that the text mailer was used.
		assertTrue(mail.getContentType().startsWith("text/plain"));
		assertTrue(GreenMailUtil.getBody(mail).contains("not a bug"));
		assertEquals("[cli@localhost] " + LangMsg.getString("Mailer.IssueRefused") + " #" + refused.getNumber() + " (\"Refused\")\n", received());

		// RES is in domain 1 but does not want notifications: DEV (not in domain 2) moves the issue there
		moved.setUsefulAttributes(session);
		// Subscribes RES to domain 2 with notifications on.
		sql.executeUpdate("INSERT INTO user_domain (trigram, domainId, notification) VALUES ('RES', 2, 'Y')");
		// without a domain chosen nothing changes
		moved.changeDomain(-1, "", "");
		assertEquals(LangMsg.getString("Issue.NoDomain"), moved.getErrors());
		// The failed change leaves the issue in domain 1.
		assertEquals(1, moved.getDomain());
		moved.changeDomain(2, "for the front", "");
		assertEquals(2, moved.getDomain());
		assertTrue(moved.getDomainChangeRemark().contains("for the front"));
		// the subscribers of the new domain, and the sender
		String r = received();
		// RES is mailed as a subscriber of domain 2.
		assertTrue(r.contains("[res@localhost] " + LangMsg.getString("Mailer.Change11")));
		assertTrue(r.contains("[cli@localhost] " + LangMsg.getString("Mailer.Change")));

		// a message to the sender and to a colleague, who do not get a mail of their own doing
		Vector colleagues = new Vector();
		colleagues.add("RES");
		colleagues.add("DEV");
		// DEV is both the author and in the list, so DEV gets no mail; CLI and RES share one mail.
		moved.sendMessage("Can you check?", "", false, true, false, true, true, colleagues);
		assertEquals("DEV", moved.getMsgAuthor());
		// The author's full name begins the subject, followed by the added-message text.
		assertEquals("[cli@localhost, res@localhost] Daniel Dupont" + LangMsg.getString("Mailer.MsgAdded") + moved.getNumber() + " (\"Moved\")\n", received());
	}
}
