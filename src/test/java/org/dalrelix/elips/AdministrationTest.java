/*
 * Exercises the administrator logins and the administration writes on the ElipsTestCase fixture.
 * It first checks the refusals and grants of ApplicationInitializer's project, application and
 * company logins. It then covers the repository's in-use checks and the insert and delete of
 * projects, domains, sub-systems, a profile and a team. Each test logs in through one admin entry
 * point before touching the repository, and each starts on a freshly reloaded fixture.
 */
package org.dalrelix.elips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.dalrelix.company.Team;
import org.dalrelix.elips.domain.Domain;
import org.dalrelix.elips.domain.Profile;
import org.dalrelix.elips.domain.Project;
import org.dalrelix.elips.domain.SubSystem;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;
import org.junit.Test;

/**
 * The three administrator logins and what their pages offer: DEV administers project 1, the
 * application and the company; RES nothing.
 */
public class AdministrationTest extends ElipsTestCase {

	@Test
	public void eachAdministratorLoginIsGrantedOrRefused() throws Exception {
		// Project 2 is refused to DEV because project_admin grants DEV only project 1; RES has no
		// admin rows at all.
		assertEquals(LangMsg.getString("ApplicationInitializer.NotProjectAdministrator"),
				ApplicationInitializer.AdminProjectLogin(session, "dev", "DEV", 2));
		assertEquals(LangMsg.getString("ApplicationInitializer.NotAppliAdministrator"),
				ApplicationInitializer.AdminApplicationLogin(session, "res", "RES"));
		assertEquals(LangMsg.getString("ApplicationInitializer.NotCompanyAdministrator"),
				ApplicationInitializer.AdminCompanyLogin(session, "res", "RES"));
		// DEV is a company administrator, so this refusal comes from the password alone; none of
		// the four refusals leaves the session valid.
		assertEquals(LangMsg.getString("ApplicationInitializer.IncorrectPassword"),
				ApplicationInitializer.AdminCompanyLogin(session, "dev", "x"));
		assertFalse(session.getValid());

		assertEquals("OK", ApplicationInitializer.AdminProjectLogin(session, "dev", "DEV", 1));
		// After the project login, the session holds project 1's domains, Backend and Frontend in
		// the fixture, hence 2.
		ApplicationInitializer.AfterAdministratingProjectLogin(session);
		assertEquals(2, session.getAllDomains().size());
		assertEquals("OK", ApplicationInitializer.AdminApplicationLogin(session, "dev", "DEV"));
		assertEquals("OK", ApplicationInitializer.AdminCompanyLogin(session, "dev", "DEV"));
		assertTrue(session.getValid());
	}

	@Test
	public void domainsSubSystemsAndProjectsInUseAreNotDeleted() throws Exception {
		ApplicationInitializer.AdminApplicationLogin(session, "dev", "DEV");
		ElipsRepository db = ElipsRepository.db;
		// One issue on project 1, domain 1, sub-system 1 puts those in use, while domain 2 and
		// project 2 stay unused.
		sql.executeUpdate("INSERT INTO issue (id, projectId, domain, subSystem) VALUES (1, 1, 1, 1)");
		assertTrue(db.isDomainAskedFor(1, 1));
		assertFalse(db.isDomainAskedFor(2, 1));
		assertTrue(db.isSubsystemAskedFor(1, 1));
		assertFalse(db.isProjectEmpty(1));
		assertTrue(db.isProjectEmpty(2));

		Project aProject = new Project(sql);
		aProject.setLabel("Gamma");
		aProject.setFakeUser("Y");
		aProject.insert();
		// The new project is read back as the last of the list, after Alpha and Beta; once it is
		// deleted, only the two fixture projects remain.
		Project stored = (Project) db.getProjects().lastElement();
		assertEquals("Gamma", stored.getLabel());
		assertEquals("Y", stored.getFakeUser());
		aProject.delete();
		assertEquals(2, db.getProjects().size());

		Domain aDomain = new Domain(sql);
		aDomain.setProjectId(1);
		aDomain.setLabel("Billing");
		aDomain.insert();
		SubSystem aSubSystem = new SubSystem(sql);
		aSubSystem.setDomain(aDomain.getId());
		aSubSystem.setLabel("Invoices");
		aSubSystem.insert();
		assertEquals(1, db.getSubSystemsDomain(aDomain.getId()).size());
		// Deleting the domain also removes its sub-system, and project 1 is back to its two
		// fixture domains.
		aDomain.delete();
		assertEquals(0, db.getSubSystemsDomain(aDomain.getId()).size());
		assertEquals(2, db.getDomains(1).size());
		assertNull(db.getSubSystem(db.getSubSystemsDomain(1), aSubSystem.getId()));

		// a profile keeps the id it is given, below the others'
		sql.executeUpdate("DELETE FROM profiles WHERE id=0");
		Profile aProfile = new Profile(sql);
		aProfile.setId(0);
		aProfile.setLabel("Guest");
		aProfile.insert();
		assertEquals(0, aProfile.getId());
		sql.executeUpdate("DELETE FROM profiles WHERE id=0");
	}

	@Test
	public void aTeamIsAddedRenamedAndDeleted() throws Exception {
		ApplicationInitializer.AdminCompanyLogin(session, "dev", "DEV");
		Team aTeam = new Team(sql);
		aTeam.setLabel("Support");
		aTeam.insert();
		// The fixture holds team 1 only, so the new team gets id 2.
		assertEquals(2, aTeam.getId());
		aTeam.setLabel("Helpdesk");
		aTeam.update();
		assertEquals("Helpdesk", Team.get(2, sql).getLabel());
		aTeam.delete();
		Vector teams = ElipsRepository.db.getTeams();
		// Only the fixture's Core team remains.
		assertEquals(1, teams.size());
	}
}
