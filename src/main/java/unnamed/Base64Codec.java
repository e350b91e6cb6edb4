package unnamed;

import java.util.Base64;

/**
 * Base64 of the request and response texts (standard alphabet; line breaks in input are ignored).
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
