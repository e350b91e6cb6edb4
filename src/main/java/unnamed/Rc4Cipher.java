/*
 * Lazily created shared RC4 helper whose key and user id come from the ticket database
 * configuration when the instance is built. ready is set only when a non-empty key was found, and
 * clear() resets it. encrypt and decrypt both throw NotReadyException while ready is false. Values
 * pass between the two sides as Base64 text.
 */
package unnamed;

import android.text.TextUtils;

import de.norlalin.htd.android.lib.ExternalStartHelper;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Rc4Cipher {

    public static Rc4Cipher instance;

    public byte[] key;
    public String userId;
    public boolean ready = false;

    public Rc4Cipher() {
        // Credentials are read only here. After clear(), the shared instance stays not ready until
        // loadCredentials runs again.
        loadCredentials();
    }

    public static Rc4Cipher getInstance() {
        if (instance == null) {
            instance =  new Rc4Cipher();
        }
        return instance;
    }

    public String decrypt(String value) throws NotReadyException {
        String decryptedValue = "";
        if (ready) {
            try  {
                // A fresh cipher per call restarts the RC4 key stream, so each value decrypts on
                // its own, whatever earlier calls did.
                SecretKey rc4Key = new SecretKeySpec(key, "RC4");
                Cipher rc4Cipher = Cipher.getInstance("RC4");
                rc4Cipher.init(Cipher.DECRYPT_MODE, rc4Key);

                byte[] encryptedValue = Base64Codec.decode(value);
                byte[] decrypt = rc4Cipher.update(encryptedValue);

                decryptedValue = new String(decrypt, "ISO-8859-1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new NotReadyException();
        }

        return decryptedValue;
    }

    public String encrypt(final String password) throws NotReadyException {
        if (!ready) {
            throw new NotReadyException();
        }
        String encryptedData = "";
        try {

            final Cipher cipher = Cipher.getInstance("RC4");

            final Key secretKey = new SecretKeySpec(key, "RC4");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            final byte[] passwordBytes = password.getBytes("ISO-8859-1");
            final byte[] encPassword = cipher.doFinal(passwordBytes);

            // The output is the user id bytes followed by the encrypted password, Base64 encoded.
            // A 3-byte id and a 5-byte password give 8 bytes before encoding.
            final byte[] uidBytes = userId.getBytes();
            final byte[] data = new byte[encPassword.length + uidBytes.length];
            System.arraycopy(uidBytes, 0, data, 0, uidBytes.length);
            System.arraycopy(encPassword, 0, data, uidBytes.length, encPassword.length);

            encryptedData = Base64Codec.encode(data);

        } catch (Exception e) {
            // Failures, including a missing user id, are logged and produce an empty string.
            AppLog.info("", "Failed encryption of string due to following reasons: " + e.getMessage());
        }

        return encryptedData;
    }

    public void loadCredentials() {
        String keyString = TicketDatabase
                .getInstance(ExternalStartHelper.getAppContext())
                .getConfigValue("key");
        userId = TicketDatabase.getInstance(ExternalStartHelper.getAppContext()).getConfigValue("uid");
        if (!TextUtils.isEmpty(keyString)) {
            // The key bytes use the platform default charset.
            key = keyString.getBytes();
            ready = true;
        }
    }

    public void clear() {
        userId = null;
        key = null;
        ready = false;
    }

    public class NotReadyException extends Exception {


    }

}
