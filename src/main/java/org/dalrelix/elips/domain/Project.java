/*
 * Maps one row of the projects table: an id, a label and a fakeUser flag stored in the fakeUsers
 * column. The static get builds an instance, sets its id and calls select, which loads the row or
 * throws. insert lets the database assign the id and then reads it back by label. delete removes
 * the row by id. SQL errors become Exceptions whose messages come from LangMsg and include the SQL
 * text.
 */
package org.dalrelix.elips.domain;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.internationalization.LangMsg;

/**
 * Projet
 * 
 * Table: <code>projects</code>
 */
public class Project extends ElipsStorableData {

  private int id;
  private String label;
  /**
   * Stored in the fakeUsers column. It starts as "N" and is quoted as text on insert.
   */
  private String fakeUser;

  public Project(SqlAccess aSqlAccess) {
    id = -1;
    label = "";
    fakeUser = "N";
    theSqlAccess = aSqlAccess;
  }

  /**
   * Returns a fully loaded project, or throws if no row has that id. For example, get(7, access)
   * runs SELECT * FROM projects WHERE id=7.
   */
  static public Project get(int aId, SqlAccess aSqlAccess) throws Exception {
    Project aProject = new Project(aSqlAccess);
    aProject.setId(aId);
    aProject.select();
    return aProject;
  }

  @Override
  public void select() throws Exception {
    ResultSet theResultSet;
    String strSql = "";
    try {
      // The id is an int, so concatenating it cannot break the statement's syntax.
      strSql = "SELECT * FROM projects WHERE id=" + id;
      theResultSet = theSqlAccess.executeQuery(strSql);
      // An empty result closes the set first and then throws a plain Exception, which the
      // SQLException handler below does not catch.
      if (theResultSet.next() == false) {
        theResultSet.close();
        throw new Exception("Project.java : Project non found !");
      }
      // Only the id, label and fakeUsers columns are read, and any other columns are ignored.
      this.setId(theResultSet.getInt("id"));
      this.setLabel(theResultSet.getString("label"));
      this.setFakeUser(theResultSet.getString("fakeUsers"));
      theResultSet.close();
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Project.ErrorSelection2") + ex + "\n\n" + strSql);
    }
  }

  @Override
  public void update() throws Exception {
  }

  @Override
  public void insert() throws Exception {
    ResultSet theResultSet;
    String strSql = "";
    try {
      String dbTypeName = theSqlAccess.getDBType();
      // No id is written here, so its value comes from the database and is read back below.
      strSql = "INSERT INTO projects (label, fakeUsers) VALUES (";
      strSql += StringTools.SqlString(label, dbTypeName) + ",";
      strSql += StringTools.SqlString(fakeUser, dbTypeName) + ")";
      theSqlAccess.executeUpdate(strSql);
      // the newest project of this label, not another session's insert
      strSql = "SELECT MAX(id) FROM projects WHERE label=?";
      PreparedStatement aStatement = theSqlAccess.prepareStatement(strSql);
      aStatement.setString(1, label);
      theResultSet = aStatement.executeQuery();
      // If nothing matches, id keeps its previous value, -1 for a fresh instance.
      if (theResultSet.next())
        id = theResultSet.getInt(1);
      aStatement.close();
    }
    catch (SQLException ex) {
      throw new Exception("Project.java : insertion impossible:" + ex + "\n\n" + strSql);
    }
  }

  @Override
  public void delete() throws Exception {
    String strSql = "";
    try {
      // Deletes by id alone. With an unset id of -1, it affects only a row whose id is -1.
      strSql = "DELETE FROM projects";
      strSql += " WHERE id=" + id;
      theSqlAccess.executeUpdate(strSql);
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Project.SuppressionImpossible") + ex + "\n\n" + strSql);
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

  public String getFakeUser() {
    return fakeUser;
  }

  public void setFakeUser(String aFakeUser) {
    fakeUser = aFakeUser;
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
