/*
 * Wraps one request payload, or a register and delete pair, in an envelope whose filled field
 * tells the receiver which operation is meant. Each constructor sets only its own fields and
 * leaves the rest null. The data-safe save and read constructors also set isZipable, which callers
 * can query but which is not marked for serialization.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class CloudRequest {
  private boolean isZipable = false;
  @Expose
  private DataReadRequestData dataSafeLookUpReq;
  @Expose
  private DataSaveRequestData dataSafeDepositReq;
  @Expose
  private LoginRequestData loginReq;
  @Expose
  private LogoutRequestData logoutReq;
  @Expose
  private RefreshLoginRequestData refreshLoginReq;
  @Expose
  private RegisterRequestData registerUserReq;
  @Expose
  private UnregisterRequestData deleteUserReq;
  @Expose
  private ResetPasswordRequestData resetPasswordReq;
  @Expose
  private UserTokenLoginRequestData loginByUserTokenReq;
  @Expose
  private IMEILoginRequestData loginByLoginTokenReq;

  public CloudRequest(LoginRequestData loginReq) {
    this.loginReq = loginReq;
  }

  public boolean isZipable() {
    return isZipable;
  }

  public CloudRequest(RefreshLoginRequestData refreshLoginReq) {
    this.refreshLoginReq = refreshLoginReq;
  }

  /**
   * Routes by runtime type: a user-token request goes to loginByUserTokenReq, an IMEI request to
   * loginByLoginTokenReq.
   */
  public CloudRequest(TokenizedLoginRequestData tokenizedLoginReq) {
    if (tokenizedLoginReq instanceof UserTokenLoginRequestData) {
      this.loginByUserTokenReq = (UserTokenLoginRequestData) tokenizedLoginReq;
    } else if (tokenizedLoginReq instanceof IMEILoginRequestData) {
      this.loginByLoginTokenReq = (IMEILoginRequestData) tokenizedLoginReq;
    }
  }

  public CloudRequest(LogoutRequestData logoutReq) {
    this.logoutReq = logoutReq;
  }

  public CloudRequest(UnregisterRequestData deleteUserReq) {
    this.deleteUserReq = deleteUserReq;
  }

  public CloudRequest(RegisterRequestData registerUserReq, UnregisterRequestData deleteUserReq) {
    this.registerUserReq = registerUserReq;
    this.deleteUserReq = deleteUserReq;
  }

  public CloudRequest(ResetPasswordRequestData resetPasswordReq) {
    this.resetPasswordReq = resetPasswordReq;
  }

  public CloudRequest(DataSaveRequestData dataSafeDepositReq) {
    this.isZipable = true;
    this.dataSafeDepositReq = dataSafeDepositReq;
  }

  public CloudRequest(DataReadRequestData dataSafeLookUpReq) {
    this.isZipable = true;
    this.dataSafeLookUpReq = dataSafeLookUpReq;
  }
}
