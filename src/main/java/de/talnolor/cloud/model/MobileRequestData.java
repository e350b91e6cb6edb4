/*
 * Adds client name and mobile flag to the base request fields, and a builder layer that the login,
 * logout and refresh builders sit on.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class MobileRequestData extends BaseRequestData {
  @Expose
  private String clientName;
  @Expose
  private Boolean mobile;

  public abstract static class Builder<T extends MobileRequestData, S extends BaseRequestData.Builder<T, S>> extends BaseRequestData.Builder<T, S> {
    public Builder(T data) {
      super(data);
    }

    /**
     * Upcast so the private fields here are reachable; they cannot be accessed through T.
     */
    private MobileRequestData getData() {
      return data;
    }

    public S setClientName(String clientName) {
      getData().clientName = clientName;
      return getThis();
    }

    public S setMobile(Boolean mobile) {
      getData().mobile = mobile;
      return getThis();
    }
  }
}
