/*
 * Plain record of one model entry with public fields; sortOrder and version start at 0.
 */
package com.qihoo360.transfer.business.recycle.model;

public class ModelEntry {
  public int modelId;
  public String brand;
  public String vendor;
  public int sortOrder = 0;
  public String modelData;
  public int version = 0;
}
