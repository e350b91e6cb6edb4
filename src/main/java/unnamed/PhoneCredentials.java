/*
 * Holds a phone number and PIN pair and copies it to and from an Android Bundle under the keys
 * "tel" and "pin".
 */
package unnamed;

import android.os.Bundle;

public final class PhoneCredentials {

  public String pin;
  public String tel;

  public PhoneCredentials() {
  }

  public PhoneCredentials(String tel, String pin) {
    this.tel = tel;
    this.pin = pin;
  }

  /**
   * A key missing from the bundle comes back from getString as null, giving a null field rather
   * than an error.
   */
  public static PhoneCredentials fromBundle(Bundle from) {

    String tel = from.getString("tel");
    String pin = from.getString("pin");

    return new PhoneCredentials(tel, pin);
  }

  public String getPin() {
    return pin;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public String getTel() {
    return tel;
  }


  public void toBundle(Bundle to) {

    to.putString("tel", this.getTel());
    to.putString("pin", this.getPin());
  }

}
