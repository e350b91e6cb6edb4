/*
 * Registration request with user name and password beside the base fields. Unlike login, it
 * extends BaseRequestData directly, so its builder has no client name or mobile setters.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class RegisterRequestData extends BaseRequestData {

  public static class Builder extends BaseRequestData.Builder<RegisterRequestData, Builder> {
    public Builder() {
      super(new RegisterRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    public Builder setPasswd(String passwd) {
      data.passwd = passwd;
      return getThis();
    }

    public Builder setUser(String user) {
      data.user = user;
      return getThis();
    }
  }
  @Expose
  private String passwd;
  @Expose
  private String user;
}
