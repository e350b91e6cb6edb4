package unnamed;

import javax.crypto.Cipher;

/**
 * Checks the cipher that a fingerprint unlocked (FingerprintHelper): only after a real
 * authentication does the key-store key encrypt.
 */
public final class CryptoHelper {

    private CryptoHelper() {
    }

    /** True when the cipher encrypts a block, false when its key refuses (not authenticated). */
    public static boolean verifyCipher(Cipher cipher) {
        try {
            cipher.doFinal(new byte[cipher.getBlockSize()]);
            return true;
        } catch (Exception e) {
            AppLog.error("CryptoHelper", "cipher refused: " + e);
            return false;
        }
    }
}
