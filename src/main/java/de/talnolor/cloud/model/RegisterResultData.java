/*
 * Registration result: a status code plus the returned user data.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class RegisterResultData extends StatusHolder {
  @Expose
  private UserDto userDto;

  public UserDto getUserDto() {
    return userDto;
  }
}
