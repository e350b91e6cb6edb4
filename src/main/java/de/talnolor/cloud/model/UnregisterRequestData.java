/*
 * Request to delete a user account identified by its user token. CloudRequest sends it alone or
 * beside a registration request.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class UnregisterRequestData extends BaseRequestData {
  
  public static class Builder extends BaseRequestData.Builder<UnregisterRequestData, Builder> {
    public Builder() {
      super(new UnregisterRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    public Builder setUserToken(String userToken) {
      data.userToken = userToken;
      return getThis();
    }
  }

  @Expose
  private String userToken;
}
