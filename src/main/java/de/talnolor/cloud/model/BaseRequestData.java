/*
 * Carries client identification fields common to every request, plus a self-typed generic builder
 * that subclass builders extend so chained setters keep returning the concrete builder type.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class BaseRequestData {
  @Expose
  private String dId;
  @Expose
  private Integer interVersion;
  @Expose
  private String platform;
  @Expose
  private String swName;
  @Expose
  private String swVersion;

  public static abstract class Builder<T extends BaseRequestData, S extends Builder<T, S>> {
    protected T data;

    public Builder(T data) {
      this.data = data;
    }

    /**
     * Views data as BaseRequestData because private fields cannot be reached through the type
     * variable T.
     */
    private BaseRequestData getData() {
      return data;
    }

    public abstract S getThis();

    /**
     * Returns the instance being built, not a copy, so later setter calls still change it.
     */
    public T create() {
      return data;
    }
    
    public S setInterVersion(Integer interVersion) {
      getData().interVersion = interVersion;
      return getThis();
    }
    
    public S setPlatform(String platform) {
      getData().platform = platform;
      return getThis();
    }
    
    public S setSwName(String swName) {
      getData().swName = swName;
      return getThis();
    }

    public S setSwVersion(String swVersion) {
      getData().swVersion = swVersion;
      return getThis();
    }

    public S setdId(String dId) {
      getData().dId = dId;
      return getThis();
    }
  }
}
