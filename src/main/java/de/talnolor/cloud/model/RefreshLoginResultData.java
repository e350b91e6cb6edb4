/*
 * Refresh result that adds a validity state, which starts at FALSE unless set from the response.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class RefreshLoginResultData extends AbstractLoginResultData {
  @Expose
  private ValidType validType = ValidType.FALSE;

  public ValidType getValidType() {
    return this.validType;
  }
}
