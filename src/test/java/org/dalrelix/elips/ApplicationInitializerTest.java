/*
 * Runs the login flow once per database type through JUnit's Parameterized runner. Each parameter
 * becomes typeBase before ElipsTestCase rewrites TYPE_BASE and opens the session. The tests check
 * what login and afterLogin load into the session, and the sessions row written on bind and closed
 * on unbind. They also check the messages of failed logins and login through an external
 * authentificator set in the properties.
 */
package org.dalrelix.elips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.ResultSet;
import java.util.Properties;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import org.dalrelix.elips.internationalization.LangMsg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class ApplicationInitializerTest extends ElipsTestCase {

	@Parameters(name = "{0}")
	public static Object[] databases() {
		return new Object[] {"MySQL", "PostgreSQL"};
	}

	public ApplicationInitializerTest(String aTypeBase) {
		typeBase = aTypeBase;
	}

	@Test
	public void loginFillsTheSessionAndAfterLoginLoadsTheProject() throws Exception {
		assertEquals("OK", logIn("dev", 1));
		assertTrue(session.getValid());
		assertEquals("DEV", session.getTheUser().getTrigram());
		assertEquals(1, session.getProfileId());
		assertEquals("Developer", session.getProfileLabel());
		assertEquals("Alpha", session.getProjectLabel());
		assertEquals(2, session.getAllDomains().size());
		// afterLogin leaves the default sort: newest emission first, then id ascending.
		assertEquals(" ORDER BY emissionDate DESC, id ASC", session.getSort().getOrderBy());
		assertEquals(6, session.getFilters().size());
	}

	@Test
	public void theSessionsRowHoldsUserAndAddressAndIsClosedAtLogout() throws Exception {
		HttpSession httpSession = mock(HttpSession.class);
		when(httpSession.getId()).thenReturn("test-session");
		HttpSessionBindingEvent event = new HttpSessionBindingEvent(httpSession, "elipsSession");
		// Binding to a mocked HttpSession whose id is test-session gives the sessions row that id.
		session.valueBound(event);
		session.setIPAddress("127.0.0.9");
		assertEquals("OK", logIn("dev", 1));
		ResultSet rs = sql.executeQuery("SELECT * FROM sessions WHERE id='test-session'");
		assertTrue(rs.next());
		assertEquals("DEV", rs.getString("trigram"));
		assertEquals("127.0.0.9", rs.getString("IPAddress"));
		assertEquals(null, rs.getString("closeTime"));
		session.valueUnbound(event);
		// The closed row is read through a freshly opened session's connection.
		session = ApplicationInitializer.beforeLogin(false);
		rs = session.getSqlAccess().executeQuery("SELECT closeTime FROM sessions WHERE id='test-session'");
		assertTrue(rs.next());
		// closeTime holds a time of day such as 14:05:09.
		assertTrue(rs.getString("closeTime").matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void loginErrors() throws Exception {
		assertEquals(LangMsg.getString("ApplicationInitializer.IncorrectPassword"),
				ApplicationInitializer.login(session, "dev", "wrong", 1));
		// EXT has a user row but no user_profile row for project 1 in the fixture.
		assertEquals(LangMsg.getString("ApplicationInitializer.UnknownProfile"),
				ApplicationInitializer.login(session, "ext", "EXT", 1));
		assertEquals(LangMsg.getString("ApplicationInitializer.IncorrectLogin"),
				ApplicationInitializer.login(session, "nobody", "x", 1));
		assertFalse(session.getValid());
	}

	@Test
	public void loginThroughTheExternalAuthentificator() throws Exception {
		Properties props = ApplicationInitializer.readElipsConfigFile();
		props.setProperty("AUTHENTICATIONCLASS", "org.dalrelix.directory.DirectoryAuthentificator");
		props.setProperty("AUTHENTICATIONDOMAINS", "OTHER,LOCAL");
		session.setPropertiesConf(props);
		// Gives EXT profile 3 on project 1, so the login can pass the profile check once the
		// directory accepts the password.
		sql.executeUpdate("INSERT INTO user_profile (userTrigram, projectId, profileId) VALUES ('EXT', 1, 3)");
		assertEquals("OK", ApplicationInitializer.login(session, "ext", "directory-secret", 1));
		// With the external class configured, the stored password EXT no longer logs in.
		assertEquals(LangMsg.getString("ApplicationInitializer.IncorrectPassword"),
				ApplicationInitializer.login(session, "ext", "EXT", 1));
	}
}
