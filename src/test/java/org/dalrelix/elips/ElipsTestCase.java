/*
 * Base class for the database tests. Before each test it points the shipped elips.properties at
 * the run's database type, opens a session through ApplicationInitializer.beforeLogin and reloads
 * the FIXTURE rows; after each test it writes the settings file back byte for byte. Subclasses set
 * typeBase in their constructor, because JUnit builds the test object before @Before runs. They
 * then use session, sql and the helpers logIn, newIssue and pageContext. The settings file is
 * rewritten on disk, so tests sharing it would interfere if run in parallel.
 */
package org.dalrelix.elips;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.elips.config.ElipsPropertiesConfig;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.repository.ElipsRepository;
import org.junit.After;
import org.junit.Before;

/**
 * Starts each test on the shipped settings with a small data set: project 1 "Alpha" (domains 1
 * and 2, sub-system 1), project 2 "Beta"; users DEV (developer on both, subscribed to domain 1),
 * CLI (client), RES (responsible) and EXT (no profile); DEV administers project 1, the
 * application and the company. Passwords are the upper-cased logins.
 */
public abstract class ElipsTestCase {

	/**
	 * Opened fresh in startSession; a test may replace it.
	 */
	protected ElipsSession session;
	protected SqlAccess sql;
	/** the TYPE_BASE of the run */
	protected String typeBase = "MySQL";

	/**
	 * The deletes run first, in this order, so every test starts from the same rows whatever the
	 * previous test left. Company tables are qualified with their database name.
	 */
	protected static final String[] FIXTURE = {
		"DELETE FROM company.users", "DELETE FROM company.teams", "DELETE FROM company.departments",
		"DELETE FROM company.company_admin", "DELETE FROM sessions", "DELETE FROM projects",
		"DELETE FROM domain", "DELETE FROM sub_systems", "DELETE FROM user_domain", "DELETE FROM user_profile",
		"DELETE FROM application_admin", "DELETE FROM project_admin", "DELETE FROM issue",
		"DELETE FROM issueDetail", "DELETE FROM issueTime", "DELETE FROM links", "DELETE FROM filter",
		"INSERT INTO company.departments (id, shortLabel, longLabel) VALUES (1, 'RD', 'Research')",
		"INSERT INTO company.teams (id, label) VALUES (1, 'Core')",
		"INSERT INTO company.users (trigram, login, password, name, firstName, email, departmentId, teamId, mailing, present) VALUES"
			+ " ('DEV', 'dev', 'DEV', 'Dupont', 'Daniel', 'dev@localhost', 1, 1, 'Y', 'Y'),"
			+ " ('CLI', 'cli', 'CLI', 'Client', 'Claire', 'cli@localhost', 1, 1, 'Y', 'Y'),"
			+ " ('RES', 'res', 'RES', 'Responsable', 'Rene', 'res@localhost', 1, 1, 'Y', 'Y'),"
			+ " ('EXT', 'ext', 'EXT', 'Externe', 'Eric', 'ext@localhost', 1, 1, 'Y', 'Y')",
		"INSERT INTO company.company_admin (trigram) VALUES ('DEV')",
		"INSERT INTO projects (id, label, fakeUsers) VALUES (1, 'Alpha', 'Y'), (2, 'Beta', 'N')",
		"INSERT INTO domain (id, projectId, label) VALUES (1, 1, 'Backend'), (2, 1, 'Frontend'), (3, 2, 'Ops')",
		"INSERT INTO sub_systems (id, domainId, label) VALUES (1, 1, 'Database')",
		"INSERT INTO user_domain (trigram, domainId, notification) VALUES ('DEV', 1, 'Y'), ('RES', 1, 'N'), ('CLI', 1, 'N'), ('DEV', 3, 'N')",
		"INSERT INTO user_profile (userTrigram, projectId, profileId) VALUES ('DEV', 1, 1), ('CLI', 1, 3), ('RES', 1, 2), ('DEV', 2, 2)",
		"INSERT INTO application_admin (trigram) VALUES ('DEV')",
		"INSERT INTO project_admin (projectId, trigram) VALUES (1, 'DEV')",
	};

	private File settings;
	/**
	 * The file's bytes as found before the rewrite; restoreSettings writes them back so the next
	 * test reads the shipped TYPE_BASE.
	 */
	private byte[] shippedSettings;

	@After
	public void restoreSettings() throws Exception {
		Files.write(settings.toPath(), shippedSettings);
	}

	@Before
	public void startSession() throws Exception {
		// the settings as shipped, with TYPE_BASE switched as the README tells
		settings = new File(ElipsPropertiesConfig.class.getResource("elips.properties").toURI());
		shippedSettings = Files.readAllBytes(settings.toPath());
		// ISO-8859-1 maps each byte to one char and back, so the rest of the file is written
		// unchanged whatever its real encoding.
		String strSettings = new String(shippedSettings, StandardCharsets.ISO_8859_1);
		// (?m) makes ^ and $ match at each line, so only the TYPE_BASE line changes; for example,
		// TYPE_BASE=MySQL becomes TYPE_BASE=PostgreSQL.
		Files.write(settings.toPath(), strSettings.replaceAll("(?m)^TYPE_BASE=.*$", "TYPE_BASE=" + typeBase).getBytes(StandardCharsets.ISO_8859_1));
		// Opened after the rewrite so that it reads the switched TYPE_BASE.
		session = ApplicationInitializer.beforeLogin(true);
		sql = session.getSqlAccess();
		for (String strSql : FIXTURE) {
			sql.executeUpdate(strSql);
		}
	}

	/**
	 * Logs the user in to the project as the login page does, and runs afterLogin.
	 */
	protected String logIn(String login, int projectId) throws Exception {
		// The fixture passwords are the upper-cased logins, so "dev" logs in with "DEV".
		// afterLogin runs only on "OK", and the result string is returned either way.
		String strRet = ApplicationInitializer.login(session, login, login.toUpperCase(), projectId);
		if (strRet.equals("OK")) {
			ApplicationInitializer.afterLogin(session, pageContext(), mock(ServletContext.class));
		}
		return strRet;
	}

	/** A new issue in construction, inserted as the page's first save does. */
	protected Issue newIssue(String title) throws Exception {
		Issue anIssue = new Issue(sql);
		anIssue.setStatus(406);
		anIssue.setType(600);
		// Needs a logged-in session: the project and the sender are taken from it, and domain 1
		// belongs to project 1.
		anIssue.setProject(session.getProjectId());
		anIssue.setSender(session.getTheUser().getTrigram());
		anIssue.setUsefulAttributes(session);
		anIssue.setTitle(title);
		anIssue.setDomain(1);
		anIssue.historyCreation(session.getTheUser());
		ElipsRepository.db.insertIssue(anIssue);
		return anIssue;
	}

	/**
	 * A page context whose application scope is a map.
	 */
	protected static PageContext pageContext() {
		Map<String, Object> scope = new HashMap<>();
		PageContext pageContext = mock(PageContext.class);
		// Reads and writes share one HashMap whatever the scope argument, so what afterLogin
		// stores can be read back later.
		when(pageContext.getAttribute(anyString(), anyInt())).thenAnswer(i -> scope.get(i.getArgument(0)));
		doAnswer(i -> scope.put(i.getArgument(0), i.getArgument(1))).when(pageContext).setAttribute(anyString(), any(), anyInt());
		return pageContext;
	}
}
