/*
 * Each web-service call opens an ElipsSession through ApplicationInitializer.beforeLogin, runs its
 * work through that session's SqlAccess, and closes it in a finally block through close. getEmail
 * and the two undeletable lookups only read. addIssue first fills the session with the sender,
 * team, project and client profile, then builds, stores and publishes a bug issue. The lookups
 * return '#'-delimited tokens joined by ';'.
 */
package org.dalrelix.elips.webservices;

import java.sql.ResultSet;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.company.User;
import org.dalrelix.elips.ApplicationInitializer;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.Project;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * Webservice for issue creation and for user and team lookups (e-mail address upon trigram,
 * users and teams that cannot be deleted).
 */
public class ElipsService {

  
	/**
	 * No session is opened, and a null argument throws NullPointerException.
	 */
	public String toUppercase(String aString) {
		return aString.toUpperCase();
	}
  
  
	/**
	 * Returns the email of the first matching row, "" when no row matches, or the localized error
	 * text plus the exception, all as the same string type.
	 */
	public String getEmail(String trigram) {
		String strResult = "";
		ElipsSession theAppliSession = null;
		try {
			theAppliSession = ApplicationInitializer.beforeLogin(false);
			SqlAccess theSqlAccess = theAppliSession.getSqlAccess();

			// escape the trigram so it cannot break out of the SQL string literal
			String safeTrigram = trigram == null ? null : trigram.replace("\\", "\\\\").replace("'", "''");
			String strSql = " SELECT email";
			strSql += " FROM " + ElipsRepository.db.getCompanyDatabase() + ".users U";
			// A null trigram ends up in the query as the literal text null, because concatenating
			// null gives "null".
			strSql += " WHERE trigram = '" + safeTrigram + "'"; 
			ResultSet theRS = theSqlAccess.executeQuery(strSql);
			if (theRS.next()) {
				strResult = theRS.getString("email");
			}
		} catch(Exception ex) {
			strResult =  LangMsg.getString("ElipsService.Error") + ex;
		} finally {
			close(theAppliSession);
		}
		return strResult;
	}
	
	
	/**
	 * Returns -1 only if the Issue was never constructed. A failure after construction is printed,
	 * and the issue's number is still returned.
	 */
	public int addIssue(String aTitle, String aDescription, String senderTrigram, int aProject, int aDomain) {
		Issue anIssue = null;
		ElipsSession theAppliSession = null;
		try {
			theAppliSession = ApplicationInitializer.beforeLogin(true);
			User lSender = new User(theAppliSession.getSqlAccess());
			lSender.setTrigram(senderTrigram);
			// The sender must be loaded by trigram before its team is read, and every session
			// field must be set before setUsefulAttributes reads the session.
			lSender.select();
			theAppliSession.setTheUser(lSender);
			theAppliSession.setTeamId(lSender.getTeam());
			theAppliSession.setProject(Project.get(aProject, theAppliSession.getSqlAccess()));
			// Repository state is initialised for the project with the client profile before the
			// issue is built.
			ElipsRepository.db.initAfterLogin(aProject, ElipsConstants.PROF_CLIENT);
			theAppliSession.setProfileId(ElipsConstants.PROF_CLIENT);
			anIssue = new Issue(theAppliSession.getSqlAccess());
			anIssue.setUsefulAttributes(theAppliSession);
			anIssue.setTitle(aTitle);
			anIssue.setDescription(aDescription);
			anIssue.setSender(senderTrigram);
			anIssue.setType(ElipsConstants.TYPE_BUG);
			
			anIssue.setProject(aProject);
			anIssue.setDomain(aDomain);
			
			anIssue.setSenderProfile(ElipsConstants.PROF_CLIENT);
			anIssue.setStatus(ElipsConstants.STA_IN_CONS);
			// History is recorded before the insert, and publishing happens only after the insert.
			anIssue.historyCreation(lSender);
			ElipsRepository.db.insertIssue(anIssue);
			anIssue.publish();
			// Errors collected by the issue are printed and never thrown, so they do not change
			// the return value.
			if (!anIssue.getErrors().equals("")) {
				System.out.println(anIssue.getErrors());
			}
		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			close(theAppliSession);
		}
		return anIssue == null ? -1 : anIssue.getNumber();
	}
	
	
	/**
	 * Merges three sources into tokens such as "#ABC#;#XYZ#;". Unlike getEmail and addIssue,
	 * exceptions reach the caller.
	 */
	public String getUndeletableUsers() throws Exception {
		String strResult = "";
		ElipsSession theAppliSession = ApplicationInitializer.beforeLogin(false);
		try {
			SqlAccess theSqlAccess = theAppliSession.getSqlAccess();
		
			String strSql = "  SELECT DISTINCT U.trigram FROM ";
			strSql += ElipsRepository.db.getCompanyDatabase() + ".users U, elips_prod.issue D";
			strSql += "  WHERE D.sender=U.trigram";
			strSql += "  OR D.modifier = U.trigram";					
			strSql += "  OR D.assignedTo = U.trigram";
			// Actors are stored as a '#'-delimited list, so the LIKE pattern matches one whole
			// trigram token.
			strSql += "  OR D.actors like CONCAT('%#', U.trigram, '#%')";
			strSql += "  OR msgAuthor = U.trigram";

			ResultSet theRS = theSqlAccess.executeQuery(strSql);
			while(theRS.next()) {
				String aTrigram = theRS.getString(1);
				strResult += "#" + aTrigram + "#;";
			}

			strSql = " SELECT DISTINCT userTrigram FROM user_profile";
			theRS = theSqlAccess.executeQuery(strSql);
			while(theRS.next()) {
				String aTrigram = theRS.getString(1);
				// Searching with the delimiters included stops "AB" from matching inside "#ABC#",
				// so each trigram is added only once.
				if (strResult.indexOf("#" + aTrigram + "#") == -1) {
					strResult += "#" + aTrigram + "#;";
				}
			}
		
			strSql = " SELECT DISTINCT trigram FROM user_domain";
			theRS = theSqlAccess.executeQuery(strSql);
			while(theRS.next()) {
				String aTrigram = theRS.getString(1);
				if (strResult.indexOf("#" + aTrigram + "#") == -1) {
					strResult += "#" + aTrigram + "#;";
				}
			}		
			return strResult;
		} finally {
			close(theAppliSession);
		}
	}
	
	
	
	/**
	 * Returns one "#id#;" token for each team id that appears as an issue's senderTeamId.
	 */
	public String getUndeletableTeams() throws Exception {
		String strResult = "";
		ElipsSession theAppliSession = ApplicationInitializer.beforeLogin(false);
		try {
			SqlAccess theSqlAccess = theAppliSession.getSqlAccess();
		
			String strSql = "  SELECT DISTINCT E.id FROM ";
			strSql += ElipsRepository.db.getCompanyDatabase() + ".teams E, elips_prod.issue D";
			strSql += "  WHERE D.senderTeamId=E.id";
		
			ResultSet theRS = theSqlAccess.executeQuery(strSql);
			while(theRS.next()) {
				strResult += "#" + theRS.getString(1) + "#;";
			}
			return strResult;
		} finally {
			close(theAppliSession);
		}
	}
	
	
	/**
	 * Closes the SqlAccess that a call opened through beforeLogin.
	 */
	private void close(ElipsSession anAppliSession) {
		try {
			// The session can be null when beforeLogin failed inside getEmail's or addIssue's try
			// block.
			if (anAppliSession != null) {
				anAppliSession.getSqlAccess().close();
			}
		} catch (Exception ex) {
			// Close failures are only printed, so they never hide the method's result or
			// exception.
			System.out.println(ex);
		}
	}
}
