package unnamed;

import android.os.Build;

/**
 * Whether the platform offers the fingerprint/biometric API (Android 6.0 and later).
 */
public final class BiometricSupport {

    private BiometricSupport() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
