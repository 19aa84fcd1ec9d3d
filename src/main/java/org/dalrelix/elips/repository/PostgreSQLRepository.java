package org.dalrelix.elips.repository;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.company.User;

/**
 * Overrides ElipsRepository query fragments and result column names for PostgreSQL.
 */
public class PostgreSQLRepository extends ElipsRepository {

  public PostgreSQLRepository(SqlAccess aSqlAccess, boolean bPreLoad) throws Exception
  {
    super(aSqlAccess, bPreLoad);
  }

	  /**
	   * Escape a value so it can be put inside an SQL string literal.
	   */
	  private static String escapeSql(String value) {
	    // Only single quotes are doubled, so a'b becomes a''b. Null stays null.
	    return value == null ? null : value.replace("'", "''");
	  }
	  
	  public String SESSION_SELECTEmissionDateCountFROMIssue()
	    {return " SELECT emissionDate, count(id) as number FROM issue GROUP BY emissionDate order by 1 desc LIMIT 0, 50";}
	    public String SESSION_UEmail()
	    {return "email";}

	    /**
	     * The columns are read by these names, so the two labels and the sub-system id get aliases.
	     */
	    public String SUBSYSTEM_SELECTFROMDomainSubSystems()
	    {return "select G.label AS glabel, S.id AS sid, S.label AS slabel FROM domain G, sub_systems S";}

	    public String SUBSYSTEM_SLabel() {return "slabel";}
	    public String SUBSYSTEM_GLabel() {return "glabel";}
	    public String SUBSYSTEM_SId() {return "sid";}
	    public String USERPROFILES_PId() {return "id";}
	    /**
	     * There is no table prefix, to match the unaliased select above.
	     */
	    public String REPOSITORY_Label() {return " ORDER BY label";}
	    public String ISSUELIST_IId() {return "id";}
	    public String ISSUELIST_IDomain()
	    {return "domain";}

	    public String ISSUELIST_IType()
	    {return "type";}

	    public String ISSUELIST_ISubSystem() {return "subSystem";}

	    /**
	     * The two labels are read by these names, so they get aliases.
	     */
	    public String YOURACCOUNT_SELECTPLabelPRLabel() {return " select P.label AS plabel, PR.label AS prlabel";}

	    public String YOURACCOUNT_PLabel()
	    {return "plabel";}

	    public String YOURACCOUNT_PRLabel()
	    {return "prlabel";}

	    public String YOURACCOUNT_UName() {return "name";}

	    public String YOURACCOUNT_UFirstName() {return "firstName";}

	    public String YOURACCOUNT_UDNotification() {return "notification";}

	    /**
	     * The string ends with "WHERE id=", so the issue id has to be appended to it.
	     */
	    public String ISSUE_SELECTFROMIssue()
	    {return "SELECT * FROM issue WHERE id=";}
	  

	    /**
	     * Return the results selection for user in a period of times
	     *
	     * @param aUser User
	     * @param dtBeginDate beginning date of period
	     * @param dtEndDate end date of period
	     * @return Results of query
	     * @throws Exception
	     */
	    public ResultSet selectActivities(User aUser, Date dtBeginDate, Date dtEndDate) throws Exception
	    {
	      // Dates go into the query as literals written with the pattern that theSqlAccess reports
	      // for its database.
	      SimpleDateFormat df = new SimpleDateFormat(theSqlAccess.getDBDateFormat());

	      String strSql = "select i.id, i.projectId, p.label as plabel, i.label as ilabel, id.description, it.beginDate, it.endDate ";

	      strSql += "from issue i, issueDetail id, issueTime it, projects p ";
	      strSql += "where ";
	      strSql += "  p.id = i.projectId and";
	      strSql += "  id.issueId = i.id and";
	      // The trigram is escaped because it is embedded inside a quoted literal.
	      strSql += "  id.trigram = '" + escapeSql(aUser.getTrigram()) + "' and";
	      // The period is half-open: an activity beginning exactly at dtBeginDate is included, and
	      // one beginning at dtEndDate is not.
	      strSql += "  it.beginDate >= '" + df.format(dtBeginDate) + "' and";
	      strSql += "  it.beginDate < '" + df.format(dtEndDate) + "' and";
	      strSql += "  it.issueDetailId = id.id ";
	      strSql += "order by it.beginDate desc ";

	      return theSqlAccess.executeQuery(strSql);

	    }

}
