/*
 * Returns a 12-character device id that is built once and then cached in the userdatahelper store
 * under deviceID. The first call takes letters and digits in order from the Android ID, when
 * requested and available, or else from a random UUID. It pads with '0' when the source runs out.
 */
package de.talnolor.utils.userid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

import java.util.UUID;

public class UserIdHelper
{
  @SuppressLint("HardwareIds")
  public static String getDeviceID(Context context, boolean androidId)
  {
    KeyValueStore ks = StorageFacade.openStore("userdatahelper");

    String deviceId = ks.get("deviceID");
    if (deviceId != null)
    {
      return deviceId;
    }

    String sourceString = null;

    if (androidId)
    {
      sourceString = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    if (sourceString == null)
    {
      sourceString = UUID.randomUUID().toString();
    }

    int stringIndex = 0;

    StringBuilder sb = new StringBuilder(12);
    for (int i = 0; i < 12; i++)
    {
      boolean foundDeviceIDChar = false;
      // Non-alphanumeric characters, such as a UUID's dashes, are skipped. Past the end of the
      // source, '0' is used, which always ends the loop. Example: an 8-character source gives its
      // 8 characters followed by 0000.
      while (!foundDeviceIDChar)
      {
        char nextChar;
        if(stringIndex < sourceString.length())
        {
          nextChar = sourceString.charAt(stringIndex);
        }
        else
        {
          nextChar = '0';
        }
        stringIndex++;

        if (Character.isLetterOrDigit(nextChar))
        {
          foundDeviceIDChar = true;
          sb.append(nextChar);
        }
      }
    }

    deviceId = sb.toString();
    ks.put("deviceID", deviceId);

    return deviceId;
  }
}
