/*
 * Decides whether a fingerprint login can use a key-store cipher or must fall back to the PIN.
 * authenticate opens the Android key store, creates the named key on first use, and returns an
 * encrypting cipher over that key wrapped for the fingerprint manager. Every failure path returns
 * no cipher, so callers must check the mode before using the crypto object.
 */
package unnamed;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Prepares a fingerprint login: a cipher over a key of the Android key store that only a
 * recognised fingerprint unlocks. The result's code is the dialog mode: 0 asks for the
 * fingerprint with the cipher, 1 asks for the PIN (no key store, or the enrolled fingerprints
 * changed since the key was made, which drops the key).
 */
public class FingerprintHelper {

    public static final int MODE_FINGERPRINT = 0;
    public static final int MODE_PIN = 1;

    private static final String KEY_STORE = "AndroidKeyStore";

    public FingerprintResult authenticate(String keyName) {
        // Below Android 6 the key-store API for user-authenticated keys is not available, so the
        // PIN mode is chosen at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new FingerprintResult(null, MODE_PIN);
        }
        // Declared outside the try so that the invalidation handler can still reach the loaded
        // store to delete the key.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            // The Android key store is opened with load(null); it takes no stream and no password.
            keyStore.load(null);
            if (!keyStore.containsAlias(keyName)) {
                createKey(keyName);
            }
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new FingerprintResult(new FingerprintManagerCompat.CryptoObject(cipher), MODE_FINGERPRINT);
        } catch (KeyPermanentlyInvalidatedException e) {
            deleteKey(keyStore, keyName);
            return new FingerprintResult(null, MODE_PIN);
        } catch (Exception e) {
            AppLog.error("FingerprintHelper", "no fingerprint key: " + e);
            return new FingerprintResult(null, MODE_PIN);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private static void createKey(String keyName) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // Because the key requires user authentication, it refuses to encrypt until a fingerprint
        // unlocks the cipher; CryptoHelper.verifyCipher tests exactly that.
        generator.init(new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        generator.generateKey();
    }

    /**
     * Errors while deleting are only logged, so the caller still gets its PIN result. A null
     * store, when getInstance failed, is skipped.
     */
    private static void deleteKey(KeyStore keyStore, String keyName) {
        try {
            if (keyStore != null) {
                keyStore.deleteEntry(keyName);
            }
        } catch (Exception e) {
            AppLog.error("FingerprintHelper", "key not deleted: " + e);
        }
    }
}
