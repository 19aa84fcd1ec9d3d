/*
 * Holds an issue type's id, label, short label and owning project id, and serves the id and the
 * label to combo lists through the ElipsStorableData accessors.
 */
package org.dalrelix.elips.domain;

import org.dalrelix.common.sql.SqlAccess;

/**
 * Type d'Anomalie
 */
public class Nature extends ElipsStorableData {
  private int id;
  private String label;
  private String shortLabel;
  private int projectId;

  /**
   * Starts with -1 for the id and the project id and empty strings for both labels, so a fresh
   * instance is never left with null labels.
   */
  public Nature(SqlAccess aSqlAccess) {
    id = -1;
    label = "";
    shortLabel = "";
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

  public String getShortLabel() {
    return shortLabel;
  }

  public void setLabel(String aLabel) {
    label = aLabel;
  }

  public void setShortLabel(String aLabel) {
    shortLabel = aLabel;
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
