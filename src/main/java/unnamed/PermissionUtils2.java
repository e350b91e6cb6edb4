/*
 * Checks a runtime permission through ContextCompat and returns true only when the result equals
 * PackageManager.PERMISSION_GRANTED; everything else comes from RegistrationPrefs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils2 extends RegistrationPrefs {

  public static boolean hasPermission(Context context, String permission) {

    return ContextCompat.checkSelfPermission(context, permission) ==
        PackageManager.PERMISSION_GRANTED;
  }


}
