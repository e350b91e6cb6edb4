/*
 * Request to read a data-safe value by key, adding auth key, key and user token to the base fields
 * through a builder built on the generic base builder.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class DataReadRequestData extends BaseRequestData {
  @Expose
  private String authKey;
  @Expose
  private String dataSafeKey;
  @Expose
  private String userToken;

  public static class Builder extends BaseRequestData.Builder<DataReadRequestData, Builder> {
    public Builder() {
      super(new DataReadRequestData());
    }

    /**
     * Returns this so inherited base setters yield this Builder type.
     */
    @Override
    public Builder getThis() {
      return this;
    }

    public Builder setAuthKey(String authKey) {
      data.authKey = authKey;
      return getThis();
    }

    public Builder setDataSafeKey(String dataSafeKey) {
      data.dataSafeKey = dataSafeKey;
      return getThis();
    }

    public Builder setUserToken(String userToken) {
      data.userToken = userToken;
      return getThis();
    }
  }
}
