/*
 * Result of a data-safe read: the stored value plus the inherited status code.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class DataReadResultData extends StatusHolder {
  @Expose
  private String dataSafeValue;

  public String getDataSafeValue() {
    return dataSafeValue;
  }
}
