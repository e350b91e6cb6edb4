/*
 * Password reset request naming the user and saying whether an email is sent.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class ResetPasswordRequestData extends BaseRequestData {

  public static class Builder extends BaseRequestData.Builder<ResetPasswordRequestData, Builder> {
    public Builder() {
      super(new ResetPasswordRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    public Builder setSendEmail(boolean sendEmail) {
      data.sendEmail = sendEmail;
      return getThis();
    }

    public Builder setUserName(String userName) {
      data.userName = userName;
      return getThis();
    }
  }
  /**
   * Defaults to true, so a builder that never calls setSendEmail still asks for the email.
   */
  @Expose
  private Boolean sendEmail = true;
  @Expose
  private String userName;

  /**
   * Private, so only code in this class, such as its Builder, can create instances.
   */
  private ResetPasswordRequestData() {}
}
