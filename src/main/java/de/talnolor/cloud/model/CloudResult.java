/*
 * Holds a response envelope with one field per operation result, matching the request fields in
 * CloudRequest. Getters return null for any field the response did not fill.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class CloudResult {
  /**
   * No setters exist, so these private fields can be filled only by reflection, as during
   * deserialization.
   */
  @Expose
  private DataSaveResultData dataSafeDepositResp;
  @Expose
  private DataReadResultData dataSafeLookUpResp;
  @Expose
  private UnregisterResultData deleteUserResp;
  @Expose
  private LoginResultData loginResp;
  @Expose
  private LogoutResultData logoutResp;
  @Expose
  private RefreshLoginResultData refreshLoginResp;
  @Expose
  private RegisterResultData registerUserResp;
  @Expose
  private ResetPasswordResultData resetPasswordResp;

  public DataSaveResultData getDataSafeDepositResp() {
    return dataSafeDepositResp;
  }

  public DataReadResultData getDataSafeLookUpResp() {
    return dataSafeLookUpResp;
  }

  public UnregisterResultData getDeleteUserResp() {
    return deleteUserResp;
  }

  public LoginResultData getLoginResp() {
    return loginResp;
  }

  public LogoutResultData getLogoutResp() {
    return logoutResp;
  }

  public RefreshLoginResultData getRefreshLoginResp() {
    return refreshLoginResp;
  }

  public RegisterResultData getRegisterUserResp() {
    return registerUserResp;
  }

  public ResetPasswordResultData getResetPasswordResp() {
    return resetPasswordResp;
  }
}
