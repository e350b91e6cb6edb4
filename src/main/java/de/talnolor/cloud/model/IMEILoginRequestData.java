/*
 * Token-based login request carrying a login token, built through a builder specialised from the
 * tokenized login builder.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class IMEILoginRequestData extends TokenizedLoginRequestData {

  public static class Builder extends TokenizedLoginRequestData.Builder {
    public Builder() {
      super(new IMEILoginRequestData());
    }

    @Override
    public Builder getThis() {
      return this;
    }

    @Override
    public Builder setToken(String loginToken) {
      // Writes loginToken only if data is of this class; otherwise the builder passes through
      // unchanged.
      if (data instanceof IMEILoginRequestData) {
        ((IMEILoginRequestData) data).loginToken = loginToken;
      }

      return getThis();
    }
  }

  @Expose
  private String loginToken;
}
