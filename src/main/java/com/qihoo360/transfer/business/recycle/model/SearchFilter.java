/*
 * Holds a search keyword and an on/off flag on top of FlaggedModel. The keyword starts empty and
 * the filter starts disabled, so isEnabled returns false until setEnabled(true) is called.
 */
package com.qihoo360.transfer.business.recycle.model;

public class SearchFilter extends FlaggedModel {

  private String label = "";


  public void setKeyword(final String keyword) {
    this.keyword = keyword;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getKeyword() {
    return keyword;
  }

  private String keyword = "";
  private boolean enabled = false;
}
