/*
 * Pairs a ModelDetail with a label, summary and integer rank, all fixed at construction: level,
 * remark and offsetPx fill label, summary and rank.
 */
package com.qihoo360.transfer.business.recycle.model;

public class ModelDetailHolder {
  public ModelDetailHolder(final ModelDetail detail, final String level, final String remark,
                           final int offsetPx) {
    this.detail = detail;
    label = level;
    summary = remark;
    rank = offsetPx;
  }

  private String label;
  private String summary;
  final ModelDetail detail;
  private int rank;
}
