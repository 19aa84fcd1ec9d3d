/*
 * Maps a sub-system row in sub_systems: an id, a label and the id of its domain, stored in
 * domainId. insert writes the label and domain and reads the generated id back through a query on
 * the same pair. delete removes the row by id. Failures are raised as Exceptions with LangMsg text
 * and the SQL that was run.
 */
package org.dalrelix.elips.domain;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.internationalization.LangMsg;

/**
 * Sous-système
 * 
 * Table: <code>sub_systems</code>
 */
public class SubSystem extends ElipsStorableData {

  private int id;
  private String label;
  private int domain;

  /**
   * Only the SqlAccess is set. The id and domain stay at the Java default 0 and the label at null
   * until the setters are called.
   */
  public SubSystem(SqlAccess aSqlAccess) {
    theSqlAccess = aSqlAccess;
  }

  public void select() throws Exception {
  }

  public void update() throws Exception {
  }

  public void insert() throws Exception {
    String strSql = "";
    try {
      String aDbType = theSqlAccess.getDBType();
      // The id is left for the database to generate. The domain is written as a bare integer and
      // the label is quoted for the current database type.
      strSql = "INSERT INTO sub_systems (label, domainId) VALUES (";
      strSql += StringTools.SqlString(label, aDbType) + ", ";
      strSql += domain + ")";
      theSqlAccess.executeUpdate(strSql);
      // the domain's newest sub-system of this label, not another session's insert
      strSql = "SELECT MAX(id) FROM sub_systems WHERE domainId=? AND label=?";
      PreparedStatement aStatement = theSqlAccess.prepareStatement(strSql);
      aStatement.setInt(1, domain);
      aStatement.setString(2, label);
      ResultSet theResultSet = aStatement.executeQuery();
      if (theResultSet.next())
        id = theResultSet.getInt(1);
      aStatement.close();
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("SubSystem.InsertionImpossible") + ex + "\n\n" + strSql);
    }
  }

  public void delete() throws Exception {
    String strSql = "";
    try {
      strSql = "DELETE FROM sub_systems";
      // The row is chosen only by id. The domain and label play no part in the delete.
      strSql += " WHERE id=" + id;
      theSqlAccess.executeUpdate(strSql);
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("SubSystem.SuppressionImpossible") + ex + "\n\n" + strSql);
    }
  }

  public int getId() {
    return id;
  }

  public void setId(int aId) {
    id = aId;
  }

  @Override
  public String getLabel() {
    return label;
  }

  public void setLabel(String aLabel) {
    label = aLabel;
  }

  public int getDomain() {
    return domain;
  }

  /**
   * Takes the domain's id, which insert writes to domainId and uses when reading the new id back.
   */
  public void setDomain(int aId) {
    domain = aId;
  }

  @Override
  public String getComboId() {
    return new Integer(id).toString();
  }

  @Override
  public String getComboCaption() {
    return label;
  }
}
