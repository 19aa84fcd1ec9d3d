/*
 * Supplies Oracle-specific SQL text to ElipsRepository. The constructor hands the SqlAccess and
 * preload flag to the superclass. Most methods return fixed query fragments or the column names
 * under which results are read. selectProjectDomains builds one query and runs it through the
 * inherited theSqlAccess. The user trigram it inserts passes through escapeSql first, the only
 * step that changes caller data.
 */
package org.dalrelix.elips.repository;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.company.User;

public class OracleRepository extends ElipsRepository {
	public OracleRepository (SqlAccess aSqlAccess, boolean bPreLoad) throws Exception
    {
        super(aSqlAccess, bPreLoad);
    }

	public static void main(String[] args){
	}

	/**
	 * Escape a value so it can be put inside an SQL string literal.
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its literal, so O'Neil becomes
		// O''Neil. A null value returns null, which string concatenation then writes as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	// Redefinition of some queries to adapt them to Oracle
	
	/** SQL Query */
	public String SESSION_SELECTEmissionDateCountFROMIssue()
    {return " SELECT emissionDate, count(id) as \"number\" FROM issue GROUP BY emissionDate order by 1 desc LIMIT 50";}
    public String SESSION_UEmail()
    {return "email";}

    public String SUBSYSTEM_SELECTFROMDomainSubSystems()
    {return "select S.label as Slabel, G.label as Glabel, S.id FROM domain G, sub_systems S";}

    public String SUBSYSTEM_SLabel() {return "Slabel";}
    public String SUBSYSTEM_GLabel() {return "Glabel";}
    /**
     * Unlike the two labels, S.id has no alias in the sub-system query above, so this column is
     * read under its own name.
     */
    public String SUBSYSTEM_SId() {return "ID";}
    public String USERPROFILES_PId() {return "id";}
    /**
     * The leading space lets this ORDER BY clause be appended directly to a query string.
     */
    public String REPOSITORY_Label() {return " ORDER BY S.label";}
    public String ISSUELIST_IId() {return "id";}
    public String ISSUELIST_IDomain()
    {return "domain";}

    public String ISSUELIST_IType()
    {return "type";}

    public String ISSUELIST_ISubSystem() {return "subSystem";}

    public String YOURACCOUNT_SELECTPLabelPRLabel() {return " select P.label as Plabel, PR.label as PRlabel";}

    public String YOURACCOUNT_PLabel()
    {return "Plabel";}

    public String YOURACCOUNT_PRLabel()
    {return "PRlabel";}

    public String YOURACCOUNT_UName() {return "name";}

    public String YOURACCOUNT_UFirstName() {return "firstName";}

    public String YOURACCOUNT_UDNotification() {return "notification";}

    public String ISSUE_SELECTFROMIssue()
    {
      String strSql = "SELECT id, priority, modifiedOn, sender, modifier, actors, emissionDate, wishedDate, plannedBeginDate, realBeginDate,";
      strSql += "plannedEndDate, realEndDate, deliveryDate, storingDate, domain, subSystem, label, patch, history, verboseHistory,";
      strSql += "assignmentHistory, status, standByState, reproductibility, filledBy, filledDate, subType, nature, type, severity,";
      strSql += "environment, senderProfile, senderDepartment, origin, projectId, senderTeamId, versionPf, effectiveTime, estimatedTime,";
      strSql += "versionApp, assignedTo, description, reproduction, extraInfo, deliveryRemark, domainChangeRemark, storingRemark,";
      strSql += "republicationRemark, standByQualifier, refusedRemark, msgAuthor, plumLink, dialog, processedAction, plannedVersion,";
      strSql += "attachedFile1, attachedFile2, attachedFile3, attachedFile4, attachedFile5, modint ";
      // The text stops at id=, so a caller must append the issue number before the query can run.
      strSql += "FROM issue WHERE id=";

      return strSql;
    }
    
    /**
     * Return the projects/domains/subsystems list of an user.
     * @param aUser User
     * @return The projects/domains/subsystems list of an user.
     * @throws Exception
     */
    public ResultSet selectProjectDomains(User aUser) throws Exception
    {
      new SimpleDateFormat(theSqlAccess.getDBDateFormat());

      String strSql = "select p.label as plabel, d.label as dlabel, s.label as slabel ";
      strSql += "from projects p, domain d, sub_systems s, user_profile up ";
      strSql += "where ";
      // A null trigram reaches the query as the literal 'null' after concatenation, so it matches
      // only a stored trigram spelled that way.
      strSql += "up.usertrigram = '" + escapeSql(aUser.getTrigram()) + "' and ";
      strSql += "up.projectId = p.id and ";
      strSql += "d.projectId = p.id and ";
      strSql += "p.id <> 0 and ";
      strSql += "s.domainId =* d.id ";
      strSql += "order by p.label, d.label, s.label ";

      return theSqlAccess.executeQuery(strSql);
    }

}
