/*
 * Mutable holder for one model's details: a name, an integer score, a description and an untyped
 * attribute map. Values are filled one by one through setters after the no-argument constructor,
 * and score defaults to 0.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.Map;

public class ModelDetail {
  public void setAttributes(final Map attributes) {
    this.attributes = attributes;
  }

  public ModelDetail() {
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public int getScore() {
    return score;
  }

  public void setScore(final int score) {
    this.score = score;
  }

  private String name;
  private int score;
  private String description;
  private Map attributes;
}
