/*
 * Builds time periods on one issue of the logged-in DEV and drives them through ElipsRepository.
 * invalidIssueDetail checks a period against those stored, insertIssueDetail and updateIssueDetail
 * store it, and getPendingIssueDetail finds an open one. deleteIssueDetail removes one period or,
 * with the last one, the whole detail. The helper period builds a detail, and refusal reads back
 * the message the repository left on the issue.
 */
package org.dalrelix.elips.domain.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.dalrelix.elips.ElipsTestCase;
import org.dalrelix.elips.internationalization.LangJspMsg;
import org.dalrelix.elips.repository.ElipsRepository;
import org.junit.Test;

/**
 * Time entries on an issue through the repository, as the issue page's time sheet uses them.
 */
public class IssueDetailTest extends ElipsTestCase {

	private Issue anIssue;

	private IssueDetail period(int number, String begin, String end) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		IssueDetail d = new IssueDetail(anIssue);
		d.setTrigram("DEV");
		d.setDescription("analysis");
		d.setNumber(number);
		d.setBeginDate(f.parse("14/12/2026 " + begin));
		// All periods fall on the same day; a null end leaves the period open.
		if (end != null) d.setEndDate(f.parse("14/12/2026 " + end));
		return d;
	}

	/** the message of the rule the period breaks, "" when it is valid */
	private String refusal(IssueDetail d) throws Exception {
		// Errors are cleared first, so only the message of this check is returned.
		anIssue.setErrors("");
		return ElipsRepository.db.invalidIssueDetail(d) ? anIssue.getErrors() : "";
	}

	@Test
	public void periodsAreStoredClosedAndDeletedAndTheFourRulesRefuseOverlaps() throws Exception {
		logIn("dev", 1);
		anIssue = newIssue("Timed");
		IssueDetail first = period(-1, "10:00", "11:00");
		assertEquals("", refusal(first));
		ElipsRepository.db.insertIssueDetail(first);
		// first got its number from the insert; passing that number adds this period to the same
		// detail.
		IssueDetail second = period(first.getNumber(), "13:00", "14:00");
		assertEquals("", refusal(second));
		ElipsRepository.db.insertIssueDetail(second);
		assertEquals(2, ElipsRepository.db.getIssueDetails("DEV", anIssue).size());

		// With 10:00-11:00 and 13:00-14:00 stored, each of these four periods gets a different
		// message. 10:30-12:00 starts inside the first stored period, 09:00-10:30 ends inside it,
		// 15:00-14:30 ends before it begins, and 09:00-15:00 covers both.
		assertEquals(LangJspMsg.getString("IssueDetail.InvalidComment1"), refusal(period(-1, "10:30", "12:00")));
		assertEquals(LangJspMsg.getString("IssueDetail.InvalidComment2"), refusal(period(-1, "09:00", "10:30")));
		assertEquals(LangJspMsg.getString("IssueDetail.InvalidComment3"), refusal(period(-1, "15:00", "14:30")));
		assertEquals(LangJspMsg.getString("IssueDetail.InvalidComment4"), refusal(period(-1, "09:00", "15:00")));
		// touching periods do not clash
		assertEquals("", refusal(period(-1, "11:00", "13:00")));

		// an open period is pending until it is closed
		IssueDetail open = period(-1, "16:00", null);
		ElipsRepository.db.insertIssueDetail(open);
		IssueDetail pending = ElipsRepository.db.getPendingIssueDetail("DEV");
		assertEquals(anIssue.getNumber(), pending.getIssue().getNumber());
		IssueDetail close = period(pending.getNumber(), "16:00", "17:00");
		// The pending period's time number tells the update which period to close.
		close.setTimeNumber(pending.getTimeNumber());
		assertEquals("", refusal(close));
		ElipsRepository.db.updateIssueDetail(close);
		assertNull(ElipsRepository.db.getPendingIssueDetail("DEV"));

		// deleting the last period of a detail removes the detail
		ElipsRepository.db.deleteIssueDetail(close);
		// id is the detail number, so no row means the detail went with its last period.
		ResultSet rs = sql.executeQuery("SELECT 1 FROM issueDetail WHERE id=" + close.getNumber());
		assertFalse(rs.next());
		// one period of two goes, the detail stays
		second.setTimeNumber(((IssueDetail) ElipsRepository.db.getIssueDetails("DEV", anIssue).get(1)).getTimeNumber());
		ElipsRepository.db.deleteIssueDetail(second);
		rs = sql.executeQuery("SELECT 1 FROM issueDetail WHERE id=" + first.getNumber());
		assertTrue(rs.next());
		assertEquals(1, ElipsRepository.db.getIssueDetails("DEV", anIssue).size());
	}
}
