package de.talnolor.utils;

import android.util.Base64;

import de.talnolor.app.MainConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes (MD5, SHA-256, as lower-case hex) and AES encryption with a key the caller passes. The
 * encrypted form is text: Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5 cipher
 * text; the decrypt methods take the bytes of that text. A cipher failure (a text not made here,
 * or another key, whose padding nearly never fits) throws IllegalArgumentException.
 * The stream forms (the map tile archives) use the key of the deployment's setting
 * MAP_TILE_ARCHIVE_KEY (16, 24 or 32 characters), which the app ships without: a random 16-byte IV,
 * then the AES/CBC/PKCS5 cipher bytes; with no key set they throw IOException.
 */
public final class EncryptionUtils {

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private EncryptionUtils() {
    }

    /** The MD5 hash of the UTF-8 bytes of the text, as 32 lower-case hex digits. */
    public static String md5(String text) {
        return hex(digest("MD5", text));
    }

    /** The SHA-256 hash of the UTF-8 bytes of the text, as 64 lower-case hex digits. */
    public static String sha(String text) {
        return hex(digest("SHA-256", text));
    }

    /** The bytes as lower-case hex digits, two a byte. */
    public static String hex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    /** Encrypts the UTF-8 bytes of the value with the key (16, 24 or 32 bytes). */
    public static String encryptAES(String value, byte[] key) {
        return encryptAES(value.getBytes(StandardCharsets.UTF_8), key);
    }

    /** Encrypts the data with the key (16, 24 or 32 bytes) into the Base64 text form. */
    public static String encryptAES(byte[] data, byte[] key) {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted;
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            encrypted = cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot encrypt", e);
        }
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Decrypts the bytes of an encrypted text made by {@link #encryptAES} into a UTF-8 string. */
    public static String decryptAES(byte[] encryptedText, byte[] key) {
        return new String(decryptAESBytes(encryptedText, key), StandardCharsets.UTF_8);
    }

    /** Decrypts the bytes of an encrypted text made by {@link #encryptAES}. */
    public static byte[] decryptAESBytes(byte[] encryptedText, byte[] key) {
        byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("encrypted text too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    /** Encrypts the stream into the output with the tile archive key, as the archives hold it. */
    public static void encryptAES(InputStream in, OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        out.write(iv);
        copy(in, out, tileArchiveCipher(Cipher.ENCRYPT_MODE, iv));
    }

    /** Decrypts a stream made by {@link #encryptAES(InputStream, OutputStream)} into the output. */
    public static void decryptAES(InputStream in, OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        while (read < IV_LENGTH) {
            int n = in.read(iv, read, IV_LENGTH - read);
            if (n < 0) {
                throw new IOException("encrypted stream too short");
            }
            read += n;
        }
        copy(in, out, tileArchiveCipher(Cipher.DECRYPT_MODE, iv));
    }

    private static Cipher tileArchiveCipher(int mode, byte[] iv) throws IOException {
        String key = MainConfig.getInstance().getStringOrDefault("MAP_TILE_ARCHIVE_KEY", "");
        if (key == null || key.isEmpty()) {
            throw new IOException("no tile archive key set (MAP_TILE_ARCHIVE_KEY)");
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use the tile archive key", e);
        }
    }

    private static void copy(InputStream in, OutputStream out, Cipher cipher) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                byte[] part = cipher.update(buffer, 0, n);
                if (part != null) {
                    out.write(part);
                }
            }
            out.write(cipher.doFinal());
        } catch (GeneralSecurityException e) {
            throw new IOException("cipher failed", e);
        }
        out.flush();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " not available", e);
        }
    }
}
