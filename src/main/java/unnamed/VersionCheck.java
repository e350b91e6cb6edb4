package unnamed;

import android.os.Build;

/**
 * Android version checks.
 */
public final class VersionCheck {

    private VersionCheck() {
    }

    /** The fingerprint API exists from Android 6.0 (API 23) on. */
    public static boolean isFingerprintSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
