/*
 * Login request carrying user name and password on top of the mobile client fields. It is built by
 * chaining base, mobile and login setters on one builder.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class LoginRequestData extends MobileRequestData {

  public static class Builder extends MobileRequestData.Builder<LoginRequestData, Builder> {
    public Builder() {
      super(new LoginRequestData());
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
