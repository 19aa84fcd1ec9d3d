/*
 * Supplies SQL Server-specific SQL text to ElipsRepository. The constructor passes the SqlAccess
 * and preload flag to the superclass, and every other method returns a fixed query fragment or the
 * column name under which a result is read. None of them touch the database or keep state, so they
 * can be called in any order.
 */
package org.dalrelix.elips.repository;

import org.dalrelix.common.sql.SqlAccess;

public class SQLServerRepository extends ElipsRepository {
	public SQLServerRepository (SqlAccess aSqlAccess, boolean bPreLoad) throws Exception
    {
        super(aSqlAccess, bPreLoad);
    }

//	 Redefinition of some queries to adapt them to SQL Server
	
	/** SQL Query */
	public String SESSION_SELECTEmissionDateCountFROMIssue()
    {return " SELECT emissionDate, count(id) as number FROM issue GROUP BY emissionDate order by 1 desc LIMIT 50";}
    public String SESSION_UEmail()
    {return "email";}

    public String SUBSYSTEM_SELECTFROMDomainSubSystems()
    {return "select S.label as Slabel, G.label as Glabel, S.id FROM domain G, sub_systems S";}

    public String SUBSYSTEM_SLabel() {return "Slabel";}
    public String SUBSYSTEM_GLabel() {return "Glabel";}
    /**
     * S.id has no alias in the sub-system query, so it is read under its own column name.
     */
    public String SUBSYSTEM_SId() {return "ID";}
    public String USERPROFILES_PId() {return "id";}
    /**
     * The leading space lets this ORDER BY clause be joined straight onto a query.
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

    /**
     * Unlike the other account columns, this name carries the UD table prefix, so it must match a
     * query that defines that alias.
     */
    public String YOURACCOUNT_UDNotification()
    {return "UD.notification";}

    public String ISSUE_SELECTFROMIssue()
    {
      String strSql = "SELECT id, priority, modifiedOn, sender, modifier, actors, emissionDate, wishedDate, plannedBeginDate, realBeginDate,";
      strSql += "plannedEndDate, realEndDate, deliveryDate, storingDate, domain, subSystem, label, patch, history, verboseHistory,";
      strSql += "assignmentHistory, status, standByState, reproductibility, filledBy, filledDate, subType, nature, type, severity,";
      strSql += "environment, senderProfile, senderDepartment, origin, projectId, senderTeamId, versionPf, effectiveTime, estimatedTime,";
      strSql += "versionApp, assignedTo, description, reproduction, extraInfo, deliveryRemark, domainChangeRemark, storingRemark,";
      strSql += "republicationRemark, standByQualifier, refusedRemark, msgAuthor, plumLink, dialog, processedAction, plannedVersion,";
      strSql += "attachedFile1, attachedFile2, attachedFile3, attachedFile4, attachedFile5, modint ";
      // The text ends at id= and needs the issue number appended before it can run.
      strSql += "FROM issue WHERE id=";

      return strSql;
    }

}
