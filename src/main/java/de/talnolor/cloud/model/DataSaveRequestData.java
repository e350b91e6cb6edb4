/*
 * Request to store a value in the data safe under a key, with auth key, key, value and user token
 * beside the base fields. Its nested builder may write these private fields directly.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class DataSaveRequestData extends BaseRequestData {

  public static class Builder extends BaseRequestData.Builder<DataSaveRequestData, Builder> {
    public Builder() {
      super(new DataSaveRequestData());
    }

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

    /**
     * The value goes out as a plain string; CloudRequest marks this request zipable.
     */
    public Builder setDataSafeValue(String dataSafeValue) {
      data.dataSafeValue = dataSafeValue;
      return getThis();
    }

    public Builder setUserToken(String userToken) {
      data.userToken = userToken;
      return getThis();
    }
  }

  @Expose
  private String authKey;
  @Expose
  private String dataSafeKey;
  @Expose
  private String dataSafeValue;
  @Expose
  private String userToken;
}
