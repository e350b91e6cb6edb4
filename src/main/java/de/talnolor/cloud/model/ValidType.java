/*
 * Validity states reported for a user or login. Each constant carries a string equal to its name,
 * which Gson writes through @SerializedName and which toString returns. A static map from that
 * string to the constant backs fromValue.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum ValidType {
  @SerializedName("TRUE")
  TRUE("TRUE"),
  @SerializedName("WARNING")
  WARNING("WARNING"),
  @SerializedName("PASSWORD_EXPIRED")
  PASSWORD_EXPIRED("PASSWORD_EXPIRED"),
  @SerializedName("SOFTWARE_EXPIRED")
  SOFTWARE_EXPIRED("SOFTWARE_EXPIRED"),
  @SerializedName("LOGIN_LIMIT_REACHED")
  LOGIN_LIMIT_REACHED("LOGIN_LIMIT_REACHED"),
  @SerializedName("FALSE")
  FALSE("FALSE");
  private final String value;
  private static Map<String, ValidType> constants = new HashMap<String, ValidType>();

  static {
    for (ValidType c : values()) {
      constants.put(c.value, c);
    }
  }

  private ValidType(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return this.value;
  }

  /**
   * The lookup is exact and case-sensitive: fromValue("WARNING") gives WARNING, while "warning" or
   * null throws IllegalArgumentException.
   */
  public static ValidType fromValue(String value) {
    ValidType constant = constants.get(value);
    if (constant == null) {
      throw new IllegalArgumentException(value);
    } else {
      return constant;
    }
  }
}
