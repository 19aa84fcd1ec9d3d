/*
 * Checks how HTMLIssue.modelTags renders an issue's dialog for different profiles, and how the
 * sender and the person who entered an issue are told apart. A message hidden from clients
 * disappears from the profile-3 rendering but stays in the profile-1 rendering. {{file}} tags
 * become links under ../uploads/, and no tag markers survive unless the user typed them.
 */
package org.dalrelix.elips.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.dalrelix.elips.ElipsTestCase;
import org.dalrelix.elips.domain.issues.Issue;
import org.junit.Test;

/**
 * The rules the mails and the dialog rest on: messages hidden from clients, the {{file}} tags,
 * and the issue entered on behalf of someone else.
 */
public class DialogTest extends ElipsTestCase {

	@Test
	public void aMessageHiddenFromClientsIsShownToTheOthersOnly() throws Exception {
		logIn("dev", 1);
		Issue anIssue = newIssue("Dialog");
		// The last flag decides visibility to clients: true here, false for the next message,
		// which also carries a file.
		anIssue.sendMessage("for everybody", "", false, false, false, false, true, new Vector());
		anIssue.sendMessage("internal only", "7_message_trace.log", false, false, false, false, false, new Vector());

		String forClient = HTMLIssue.modelTags(anIssue.getDialog(), session, 3);
		assertTrue(forClient.contains("for everybody"));
		assertFalse(forClient.contains("internal only"));
		assertFalse(forClient.contains("{{"));

		String forDeveloper = HTMLIssue.modelTags(anIssue.getDialog(), session, 1);
		assertTrue(forDeveloper.contains("for everybody"));
		assertTrue(forDeveloper.contains("internal only"));
		// The attached file name becomes a link relative to the uploads folder.
		assertTrue(forDeveloper.contains("href=\"../uploads/7_message_trace.log\">"));
		assertFalse(forDeveloper.contains("{{"));
	}

	/**
	 * The timeout fails the test instead of leaving it hanging if rendering the unmatched tags
	 * below never ends.
	 */
	@Test(timeout = 10000)
	public void tagsTypedInAMessageAreShownAsTyped() throws Exception {
		logIn("dev", 1);
		Issue anIssue = newIssue("Typed tags");
		// A closing tag before any opening tag, and a lone {{file}}, both typed by the user.
		anIssue.sendMessage("closed by {{/InvisibleForClient}} then opened by {{InvisibleForClient}} and {{file}} alone", "", false, false, false, false, true, new Vector());
		anIssue.sendMessage("a link", "7_message_my notes.txt", false, false, false, false, true, new Vector());

		String forClient = HTMLIssue.modelTags(anIssue.getDialog(), session, 3);
		// The stray tags do not hide anything; the text after them reaches the client unchanged.
		assertTrue(forClient.contains("then opened by {{InvisibleForClient}} and {{file}} alone"));
		// the name is one link, whatever it holds
		assertTrue(forClient.contains("href=\"../uploads/7_message_my%20notes.txt\">7_message_my notes.txt</a>"));
	}

	@Test
	public void anIssueEnteredForSomeoneElseIsAnsweredToWhoEnteredItOnProjectsWithFakeUsers() throws Exception {
		logIn("dev", 1);
		Issue anIssue = newIssue("On behalf");
		anIssue.setSender("CLI");
		// Once the sender differs from the logged-in user, the issue counts as sub-processed, and
		// answers go to DEV, who entered it.
		assertTrue(anIssue.getSubProcessed());
		assertEquals("DEV", anIssue.getEmitOrEnterData());

		session.getProject().setFakeUser("N");
		// When the project does not allow fake users, the same issue is no longer sub-processed,
		// and answers go to the sender.
		assertFalse(anIssue.getSubProcessed());
		assertEquals("CLI", anIssue.getEmitOrEnterData());
	}
}
