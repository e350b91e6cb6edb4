/*
 * Logout request identified by a user token, plus mobile client fields.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class LogoutRequestData extends MobileRequestData {

  public static class Builder extends MobileRequestData.Builder<LogoutRequestData, Builder> {
    public Builder() {
      super(new LogoutRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    /**
     * Stores into userToken, the name written to the JSON.
     */
    public Builder setToken(String token) {
      data.userToken = token;
      return getThis();
    }
  }

  @Expose
  private String userToken;
}
