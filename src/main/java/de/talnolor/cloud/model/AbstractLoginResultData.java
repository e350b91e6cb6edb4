/*
 * Holds the fields shared by login-type results: logged-in clients, server time and validity end,
 * with empty or zero defaults.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AbstractLoginResultData {
  @Expose
  private List<String> loggedInClients = new ArrayList<>();
  @Expose
  private Long serverTime = 0L;
  @Expose
  private Long validUntil = serverTime;

  public List<String> getLoggedInClients() {
    return loggedInClients;
  }

  public Long getServerTime() {
    return serverTime;
  }

  public Long getValidUntil() {
    return validUntil;
  }
}
