/*
 * Checks ElipsFilter and Sorting as the list page combines them: createSql builds the where
 * clause, Sorting builds the ORDER BY, and list() runs both over issues of project 1. Criteria
 * stay on the filter between calls until initFields clears them, so each step below narrows or
 * widens the previous result. Saved filters are listed, reloaded and deleted through the same
 * object.
 */
package org.dalrelix.elips.technical;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Vector;

import org.dalrelix.elips.ElipsTestCase;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.repository.ElipsRepository;
import org.junit.Test;

/**
 * The issue list's filters and sort, as the list page applies them to the project's issues.
 */
public class ElipsFilterTest extends ElipsTestCase {

	/** issues 1..6 of project 1: type, status, sender, title, emission date */
	private static final String ISSUES = "INSERT INTO issue (id, projectId, type, status, sender, label, emissionDate, domain, modint) VALUES"
			+ " (1, 1, 600, 400, 'CLI', 'Printer jam', '2026-12-01', 1, 1), (2, 1, 601, 403, 'DEV', 'Faster printing', '2026-12-05', 1, 1),"
			+ " (3, 1, 600, 404, 'CLI', 'Crash', '2026-12-10', 2, 1), (4, 1, 602, 400, 'CLA', 'Print preview', '2026-12-12', 1, 1),"
			+ " (5, 1, 600, 403, 'DEV', 'Login fails', '2026-12-14', 1, 1), (6, 2, 600, 400, 'CLI', 'Other project', '2026-12-14', 3, 1)";

	/**
	 * Inserts the issues too, so each test calls it once.
	 */
	private ElipsFilter filter() throws Exception {
		sql.executeUpdate(ISSUES);
		ElipsFilter aFilter = new ElipsFilter(sql, session);
		aFilter.setTriUtil("DEV");
		aFilter.setProjectId(1);
		return aFilter;
	}

	/** the ids the list page shows with this filter and sort */
	private String list(ElipsFilter aFilter, Sorting aSort) throws Exception {
		// Must run before getWhereClause, which returns the clause built here.
		aFilter.createSql();
		// The fixed "projectId=1" keeps issue 6 out of every list.
		Vector issues = ElipsRepository.db.selectIssueList("SELECT * FROM issue I WHERE I.projectId=1" + aFilter.getWhereClause() + aSort.getOrderBy());
		String str = "";
		for (int i = 0; i < issues.size(); i++) {
			str += ((Issue) issues.elementAt(i)).getNumber() + " ";
		}
		return str.trim();
	}

	private Sorting byId() {
		Sorting aSort = new Sorting(sql);
		aSort.set("id", true);
		return aSort;
	}

	@Test
	public void eachCriterionRestrictsTheListAndMinusOneMeansAll() throws Exception {
		logIn("dev", 1);
		ElipsFilter aFilter = filter();
		assertEquals("1 2 3 4 5", list(aFilter, byId()));
		aFilter.setId(-600);
		// Loading the stored filter of id -600 leaves only the type-600 issues.
		aFilter.select();
		assertEquals("1 3 5", list(aFilter, byId()));

		aFilter.setStatus(new Vector(Arrays.asList("400", "403")));
		aFilter.setLikeFieldTxt("i");
		// The type criterion still holds, so issue 2 (403, "printing") drops out, and issue 3 is
		// removed by its status 404.
		assertEquals("1 5", list(aFilter, byId()));
		aFilter.setLikeFieldTxt("");
		aFilter.setStatus(new Vector(Arrays.asList("-1", "400")));
		// "-1" in the status list lifts the status restriction, so the list is back to the three
		// type-600 issues.
		assertEquals("1 3 5", list(aFilter, byId()));

		aFilter.initFields();
		aFilter.setSender("CL*");
		// initFields also cleared the type; "CL*" matches both CLI and CLA.
		assertEquals("1 3 4", list(aFilter, byId()));
		// the numbers add to the other criteria
		aFilter.setNumbers("1, 3-5");
		// Issue 5 is in the range but was sent by DEV.
		assertEquals("1 3 4", list(aFilter, byId()));
		aFilter.setSender("");
		assertEquals("1 3 4 5", list(aFilter, byId()));

		// ten days up to 12 December
		aFilter.initFields();
		aFilter.setBeforeDate(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-12"));
		aFilter.setVisibility(10);
		// The window reaches ten days back from the before date: issue 1 is too early and issue 5
		// too late.
		assertEquals("2 3 4", list(aFilter, byId()));
	}

	@Test
	public void aSavedFilterIsListedChosenAndDeleted() throws Exception {
		logIn("dev", 1);
		ElipsFilter aFilter = filter();
		aFilter.setStatus(new Vector(Arrays.asList("400")));
		aFilter.setNumbers("1-4");
		aFilter.setRowCount(20);
		aFilter.setName("Open ones");
		aFilter.save();
		Vector filters = aFilter.selectList();
		// Six filters were already stored, so the new one makes seven.
		assertEquals(7, filters.size());
		// The new filter is expected last in the list.
		ElipsFilter saved = (ElipsFilter) filters.lastElement();
		assertEquals("Open ones", saved.getName());

		saved.select();
		assertEquals(20, saved.getRowCount());
		// Status 400 within numbers 1 to 4 leaves issues 1 and 4.
		assertEquals("1 4", list(saved, byId()));
		saved.delete(saved.getId());
		// Deleting by id brings the count back to six.
		assertEquals(6, aFilter.selectList().size());
	}

	@Test
	public void theSortGivesTheOrderOfTheList() throws Exception {
		logIn("dev", 1);
		ElipsFilter aFilter = filter();
		// afterLogin's default: newest first, then by id
		assertEquals("5 4 3 2 1", list(aFilter, session.getSort()));
		Sorting aSort = new Sorting(sql);
		aSort.set("label", false);
		aSort.set("id", true);
		// Descending labels: "Printer jam" before "Print preview" because 'e' sorts after a space,
		// then "Login fails", "Faster printing" and "Crash".
		assertEquals("1 4 5 2 3", list(aFilter, aSort));
		// a column set again keeps its last direction and place only
		aSort.set("label", true);
		// Setting label again moves it behind id and replaces its direction.
		assertEquals(" ORDER BY id ASC, label ASC", aSort.getOrderBy());
	}
}
