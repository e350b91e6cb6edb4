/*
 * Request to refresh an existing login by its user token, also carrying the mobile client fields.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class RefreshLoginRequestData extends MobileRequestData {
  public static class Builder extends MobileRequestData.Builder<RefreshLoginRequestData, Builder> {
    public Builder() {
      super(new RefreshLoginRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    /**
     * Writes the token into userToken, the field sent in the JSON.
     */
    public Builder setToken(String token) {
      data.userToken = token;
      return getThis();
    }
  }

  @Expose
  private String userToken;
}
