package de.talnolor.cloud.model;

/**
 * A login with a token instead of user name and password; each subclass sends the token under its
 * own name (see {@link CloudRequest#CloudRequest(TokenizedLoginRequestData)}).
 */
public abstract class TokenizedLoginRequestData extends MobileRequestData {

  public abstract static class Builder extends MobileRequestData.Builder<TokenizedLoginRequestData, Builder> {
    public Builder(TokenizedLoginRequestData data) {
      super(data);
    }

    /** Sets the login token. */
    public abstract Builder setToken(String token);
  }
}
