package unnamed;

import android.util.Base64;

/**
 * Base64 encoding and decoding of byte data (standard alphabet, no line breaks).
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data, int offset, int length) {
        return Base64.decode(data, offset, length, Base64.DEFAULT);
    }
}
