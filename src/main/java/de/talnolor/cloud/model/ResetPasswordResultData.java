/*
 * Reset outcome: whether an email went out, a password token and a status code starting at 0, kept
 * here rather than inherited from StatusHolder.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class ResetPasswordResultData {
  @Expose
  private Boolean emailSent;
  @Expose
  private String passwordToken;
  @Expose
  private Integer resetPasswordStatusCode = 0;

  public Boolean getEmailSent() {
    return emailSent;
  }

  public String getPasswordToken() {
    return passwordToken;
  }

  public Integer getResetPasswordStatusCode() {
    return resetPasswordStatusCode;
  }
}
