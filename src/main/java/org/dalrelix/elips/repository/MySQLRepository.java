package org.dalrelix.elips.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.company.User;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.internationalization.LangMsg;

/**
 * Repository whose queries use MySQL syntax, such as the multi-table DELETE in deleteIssue.
 */
public class MySQLRepository extends ElipsRepository {

  public MySQLRepository(SqlAccess aSqlAccess, boolean bPreLoad) throws Exception
  {
    super(aSqlAccess, bPreLoad);
  }

  /**
   * Escape a value so it can be put inside a MySQL string literal.
   */
  private static String escapeSql(String value) {
    // Backslashes are doubled before quotes are doubled, because MySQL also reads backslash as an
    // escape inside a literal. For example a'b\c becomes a''b\\c. Null stays null.
    return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Return the results selection for user in a period of times
   * @param aUser User
   * @param dtBeginDate beginning date of period
   * @param dtEndDate end date of period
   * @return Results of query
   * @throws Exception
   */
  public ResultSet selectActivities(User aUser, Date dtBeginDate, Date dtEndDate) throws Exception
  {
    // Dates go into the query as literals written with the pattern that theSqlAccess reports for
    // its database.
    SimpleDateFormat df = new SimpleDateFormat(theSqlAccess.getDBDateFormat());

    String strSql = "select i.id, i.projectId, p.label as plabel, i.label as ilabel, id.description, it.beginDate, it.endDate ";
    strSql += "from issue i, issueDetail id, issueTime it, projects p ";
    strSql += "where ";
    strSql += "  p.id = i.projectId and";
    strSql += "  id.issueId = i.id and";
    // The trigram is escaped because it is embedded inside a quoted literal.
    strSql += "  id.trigram = '" + escapeSql(aUser.getTrigram()) + "' and";
    // The period is half-open: an activity beginning exactly at dtBeginDate is included, and one
    // beginning at dtEndDate is not.
    strSql += "  it.beginDate >= '" + df.format(dtBeginDate) + "' and";
    strSql += "  it.beginDate < '" + df.format(dtEndDate) + "' and";
    strSql += "  it.issueDetailId = id.id ";
    // Most recent activity first.
    strSql += "order by it.beginDate desc ";

    return theSqlAccess.executeQuery(strSql);
  }

  /**
   * Delete an anomaly in repository.
   * 
   * @param anIssue Issue
   * @throws Exception
   */
  public void deleteIssue(Issue anIssue) throws Exception {
    String strSql = "";
    try {
      // The order matters. issueTime rows are found only by joining through issueDetail, so they
      // must be deleted while their issueDetail rows still exist. The issue row goes last.
      strSql = "DELETE issueTime FROM issueTime,issueDetail WHERE issueTime.issueDetailId=issueDetail.id ";
      strSql += " AND issueDetail.issueId=" + anIssue.getNumber();
      theSqlAccess.executeUpdate(strSql);
      strSql = "DELETE FROM issueDetail WHERE issueId=" + anIssue.getNumber();
      theSqlAccess.executeUpdate(strSql);
      strSql = "DELETE FROM issue WHERE id=" + anIssue.getNumber();
      theSqlAccess.executeUpdate(strSql);
    }
    catch (SQLException ex) {
      // strSql still holds the statement that failed, so the message names which of the three
      // deletes it was.
      throw new Exception(LangMsg.getString("Issue.ImpossibleUpdate") + ex + "\n\n" + strSql);
    }
  }
}
