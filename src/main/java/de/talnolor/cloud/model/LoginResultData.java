/*
 * Login result that adds the logged-in user's data to the shared login fields.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class LoginResultData extends AbstractLoginResultData {
  @Expose
  private UserDto userDto;

  public UserDto getUserDto() {
    return userDto;
  }
}
