/*
 * Checks the repository queries behind the activities, statistics and account pages by inserting
 * rows directly with sql and reading the returned ResultSets through ids(). The last test repeats
 * the account page's sequence for changing project and checks what the session reloads.
 */
package org.dalrelix.elips.repository;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.dalrelix.elips.ElipsTestCase;
import org.dalrelix.elips.domain.Domain;
import org.dalrelix.elips.domain.Project;
import org.junit.Test;

/**
 * The queries of the activities, statistics and account pages, and the change of project.
 */
public class AccountPagesTest extends ElipsTestCase {

	/**
	 * Joins one int column of every row with spaces and closes the set; an empty set gives "".
	 */
	private static String ids(ResultSet rs, String column) throws Exception {
		String str = "";
		while (rs.next()) str += rs.getInt(column) + " ";
		rs.close();
		return str.trim();
	}

	@Test
	public void activitiesAreThePeriodsBeginningInTheWeekAsked() throws Exception {
		logIn("dev", 1);
		sql.executeUpdate("INSERT INTO issue (id, projectId, label, sender) VALUES (1, 1, 'One', 'DEV'), (2, 1, 'Two', 'DEV')");
		// Details 1 and 2 belong to DEV; detail 3 belongs to CLI and never shows in DEV's
		// activities.
		sql.executeUpdate("INSERT INTO issueDetail (id, issueId, trigram, description) VALUES (1, 1, 'DEV', 'a'), (2, 2, 'DEV', 'b'), (3, 2, 'CLI', 'c')");
		sql.executeUpdate("INSERT INTO issueTime (issueDetailId, beginDate, endDate) VALUES (1, '2026-12-07 17:00', '2026-12-08 09:00'),"
				+ " (2, '2026-12-08 00:00', '2026-12-08 10:00'), (3, '2026-12-09 10:00', '2026-12-09 11:00')");
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		// Detail 1 starts the evening before the second range and ends inside it, yet it counts
		// only in this first range because it starts here.
		ResultSet rs = ElipsRepository.db.selectActivities(session.getTheUser(), f.parse("01/12/2026"), f.parse("08/12/2026"));
		assertEquals("1", ids(rs, "id"));
		// Only detail 2 counts: detail 1 started earlier, and detail 3 starts in the range but
		// belongs to CLI.
		rs = ElipsRepository.db.selectActivities(session.getTheUser(), f.parse("08/12/2026"), f.parse("15/12/2026"));
		assertEquals("2", ids(rs, "id"));
	}

	@Test
	public void aClientCountsOnlyTheIssuesSentByClients() throws Exception {
		logIn("dev", 1);
		sql.executeUpdate("INSERT INTO issue (id, projectId, senderProfile, status, type, domain) VALUES"
				+ " (1, 1, 3, 400, 600, 1), (2, 1, 1, 400, 600, 1), (3, 1, 3, 403, 601, 2), (4, 2, 3, 400, 600, 3)");
		// Profile 3 sees only the issues of project 1 sent with profile 3 (1 and 3); profile 1
		// sees all of project 1.
		assertEquals("1 3", ids(ElipsRepository.db.selectStatistics(1, 3), "id"));
		assertEquals("1 2 3", ids(ElipsRepository.db.selectStatistics(1, 1), "id"));
	}

	@Test
	public void theChangeOfProjectReloadsProfileAndDomains() throws Exception {
		logIn("dev", 1);
		assertEquals(2, ElipsRepository.db.getProjects("DEV").size());
		// as the account page does
		session.setProject(Project.get(2, sql));
		session.getFilter().setProjectId(2);
		session.getSort().setProjectId(2);
		session.loadDataAfterProjectChange();
		// In project 2, DEV holds profile 2 rather than the profile DEV has in project 1.
		assertEquals(2, session.getProfileId());
		assertEquals("Responsible", session.getProfileLabel());
		assertEquals("Ops", ((Domain) session.getAllDomains().elementAt(0)).getLabel());
		assertEquals("N", session.getProjectFakeUsers());
	}
}
