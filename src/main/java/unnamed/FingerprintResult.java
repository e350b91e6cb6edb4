/*
 * Both fields are final and set only in the constructor. The getters return the same values as the
 * public fields.
 */
package unnamed;

/**
 * Value object holding a {@link androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject}
 * together with an int code.
 */
public final class FingerprintResult {

    public final androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject info;
    public final int code;

    public FingerprintResult(androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject info, int code) {
        this.info = info;
        this.code = code;
    }

    public androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject getInfo() {
        return info;
    }

    public int getCode() {
        return code;
    }
}
