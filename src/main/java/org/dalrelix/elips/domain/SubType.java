/*
 * Holds a sub-type's id, label and owning project id, and serves the id and the label to combo
 * lists through the ElipsStorableData accessors.
 */
package org.dalrelix.elips.domain;

import org.dalrelix.common.sql.SqlAccess;

/**
 * Sous-type
 */
public class SubType extends ElipsStorableData {

  private int id;
  private String label;
  private int projectId;

  /**
   * Both ids start at -1 and the label at an empty string. Only the SqlAccess is kept from the
   * argument.
   */
  public SubType(SqlAccess aSqlAccess) {
    id = -1;
    label = "";
    projectId = -1;
    theSqlAccess = aSqlAccess;
  }

  public void select() throws Exception {
  }

  public void update() throws Exception {
  }

  public void insert() throws Exception {
  }

  public void delete() throws Exception {
  }

  public int getProjectId() {
    return projectId;
  }

  public void setProjectId(int aProjectId) {
    projectId = aProjectId;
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
