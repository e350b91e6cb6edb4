/*
 * User data returned by login and registration, with defaults for id, organisation and validity.
 * The pushUser and rights objects are kept as Gson trees and handed out as org.json objects.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class UserDto {
  @Expose
  private Integer id = -1;
  @Expose
  private String organisation = "";
  @Expose
  private String organisationId = "";
  @Expose
  private JsonObject pushUser;
  @Expose
  private JsonObject rights;
  @Expose
  private String userToken;
  @Expose
  private ValidType validType = ValidType.FALSE;

  public Integer getId() {
    return id;
  }

  public String getOrganisation() {
    return organisation;
  }

  public String getOrganisationId() {
    return organisationId;
  }

  /**
   * Converts by reparsing the Gson text, so each call returns a new object. Null stays null, and
   * any parse failure yields an empty object.
   */
  public JSONObject getPushUser() {
    try {
      if (this.pushUser == null) {
        return null;
      }
      return new JSONObject(this.pushUser.toString());
    } catch(Exception error) {
      return new JSONObject();
    }
  }

  /**
   * Same conversion as getPushUser.
   */
  public JSONObject getRights() {
    try {
      if (this.rights == null) {
        return null;
      }
      return new JSONObject(this.rights.toString());
    } catch (Exception error) {
      return new JSONObject();
    }
  }

  public String getUserToken() {
    return userToken;
  }

  public ValidType getValidType() {
    return validType;
  }
}
