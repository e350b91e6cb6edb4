/*
 * Token-based login request carrying a user token, the counterpart of the IMEI variant;
 * CloudRequest places it in loginByUserTokenReq.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class UserTokenLoginRequestData extends TokenizedLoginRequestData {
  public static class Builder extends TokenizedLoginRequestData.Builder {
    public Builder() {
      super(new UserTokenLoginRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    @Override
    public Builder setToken(String token) {
      // Writes only when data holds this class; otherwise the token is dropped.
      if (data instanceof UserTokenLoginRequestData) {
        ((UserTokenLoginRequestData) data).userToken = token;
      }

      return getThis();
    }
  }

  @Expose
  private String userToken;
}
