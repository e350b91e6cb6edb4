package unnamed;

/**
 * Value object holding a {@link androidx.core.hardware.fingerprint.a.e}
 * together with an int code.
 */
public final class FingerprintResult {

    public final androidx.core.hardware.fingerprint.a.e info;
    public final int code;

    /**
     * Both values are stored unchanged. No null check is made on info.
     */
    public FingerprintResult(androidx.core.hardware.fingerprint.a.e info, int code) {
        this.info = info;
        this.code = code;
    }

    public androidx.core.hardware.fingerprint.a.e getInfo() {
        return info;
    }

    public int getCode() {
        return code;
    }
}
