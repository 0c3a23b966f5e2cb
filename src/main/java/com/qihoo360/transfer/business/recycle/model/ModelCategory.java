/*
 * Holds one category of models for display: a label, a code, a sort index and an untyped list of
 * models. Label and code start as empty strings, and the model list stays null until setModels is
 * called.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.List;

public class ModelCategory extends FlaggedModel {

  public String getLabel() {
    return this.label;
  }

  public void setSortIndex(final int sortIndex) {
    this.sortIndex = sortIndex;
  }

  public void setCode(final String code) {
    this.code = code;
  }

  public void setModels(final List models) {
    this.models = models;
  }

  public int getSortIndex() {
    return this.sortIndex;
  }

  public List getModels() {
    return this.models;
  }

  public String getCode() {
    return this.code;
  }

  private String title = "";
  private String label = "";
  private int sortIndex;
  private String code = "";
  /**
   * Null until setModels is called, so getModels can return null.
   */
  private List models;
}
