/*
 * Decides whether fingerprint login can be offered. canUseFingerprintLogin needs the app-level
 * allowance from AppPrefs, detected fingerprint hardware with at least one enrolled fingerprint,
 * and a granted USE_FINGERPRINT permission on a platform VersionCheck reports as supported. The &&
 * chain stops at the first false check.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentActivity;

public final class FingerprintSupport {

    public static boolean canUseFingerprintLogin(FragmentActivity activity) {
        return
            AppPrefs.isAllowedApp(activity) &&
                isFingerprintAvailable(activity) &&
                hasFingerprintPermission(activity);
    }

    public static boolean hasFingerprintPermission(final Context context) {
        // The version check comes first, so the permission is only queried where the platform
        // supports it.
        return VersionCheck.isFingerprintSupported() &&
            androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The annotation silences lint's permission warning for these manager calls; the permission
     * itself is checked separately in hasFingerprintPermission.
     */
    @SuppressLint("MissingPermission")
    public static boolean isFingerprintAvailable(Context ctx) {
        FingerprintManagerCompat manager =
            FingerprintManagerCompat.from(ctx);

        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
