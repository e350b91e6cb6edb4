/*
 * Base for results carrying a numeric status that starts at 0.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class StatusHolder {
  @Expose
  private Integer status = 0;

  public Integer getStatus() {
    return status;
  }
}
