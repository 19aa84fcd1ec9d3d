/*
 * Holds a filtering code, an id with a label, that is stored in the profiles table. Only insert
 * reaches the database. It writes the row with its id and label, then reads the id back from that
 * table. The combo accessors show the id as text and the label as the caption.
 */
package org.dalrelix.elips.domain;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;

/**
 * Code de filtrage associé à un Login
 * 
 * Table: <code>profiles</code>
 */
public class Profile extends ElipsStorableData {

  private int id;
  private String label;

  public Profile(SqlAccess aSqlAccess) {
    id = -1;
    label = "";
    theSqlAccess = aSqlAccess;
  }

  /**
   * Unlike the other constructor, this one assigns no SqlAccess, so it only sets up the id and
   * label for the accessors.
   */
  public Profile(int aId, String aLabel) {
    id = aId;
    label = aLabel;
  }

  public void delete() throws Exception {
  }

  public void select() throws Exception {
  }

  public void update() throws Exception {
  }

  /**
   * The id goes into the row as given rather than being generated, and the label is quoted for the
   * current database type by StringTools.SqlString. If the read-back finds no row, id keeps its
   * current value. Only an SQLException is wrapped, into an Exception carrying the driver message
   * and the SQL text. Any other exception passes through unchanged.
   */
  public void insert() throws Exception {
    String strSql = "";
    try {
      String aDbType = theSqlAccess.getDBType();
      strSql = "INSERT INTO profiles (id, label) VALUES (";
      strSql += id + ",";
      strSql += StringTools.SqlString(label, aDbType) + ")";
      theSqlAccess.executeUpdate(strSql);
      // the row just written, whose id is the one given: no other row's id
      strSql = "SELECT MAX(id) FROM profiles WHERE id=?";
      PreparedStatement aStatement = theSqlAccess.prepareStatement(strSql);
      aStatement.setInt(1, id);
      ResultSet theResultSet = aStatement.executeQuery();
      if (theResultSet.next())
        id = theResultSet.getInt(1);
      aStatement.close();
    }
    catch (SQLException ex) {
      throw new Exception("Profil.java : insertion impossible:" + ex + "\n\n" + strSql);
    }
  }

  public void Delete() throws Exception {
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

  @Override
  public String getComboId() {
    return new Integer(id).toString();
  }

  @Override
  public String getComboCaption() {
    return label;
  }
}
