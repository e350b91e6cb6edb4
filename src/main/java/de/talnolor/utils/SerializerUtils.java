package de.talnolor.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lombok.SneakyThrows;

/**
 * Class containing utilities for serializing objects.
 */
public final class SerializerUtils {

    /**
     * De-serializes an object from a base64 encoded string.
     *
     * @param str String encoded in base64
     * @param <T> Type of the object contained in the byte array
     * @return The object contained in the byte array
     */
    public static <T> T deserializeFromString(String str) {
        // NO_WRAP matches the encoder. Malformed base64 throws IllegalArgumentException before the
        // try and is not wrapped.
        byte[] data = decodeBase64(str);
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // The cast to T is unchecked because of erasure. A wrong type usually shows up as a
            // ClassCastException at the caller, not here.
            T o = (T) ois.readObject();
            ois.close();
            return o;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // Every read failure is rethrown unchecked, so callers do not declare IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes a base64 encoded byte array.
     *
     * @param data base64 encoded byte array
     * @return Base64 decoded byte array
     */
    public static byte[] decodeBase64(byte[] data) {
        // NO_WRAP gives and expects a single line with no line breaks, matching encodeBase64.
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * Decodes a base64 encoded string.
     *
     * @param str base64 encoded string
     * @return Base64 decoded byte array
     */
    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    /**
     * Encodes a byte array in base64. This method performs a conversion between Strings and byte arrays
     * as well in order to return readable strings.
     *
     * @param data byte array to be base64 encoded
     * @return input byte array encoded in base64 and converted to a String
     */
    public static String encodeBase64(byte[] data) {
        return ByteArrayTools.codeByteArrayToString(Base64.encode(data, Base64.NO_WRAP));
    }

    /**
     * Encodes a string in base64. This method has the same effect as calling encodeBase64(string.getBytes()).
     *
     * @param str string to encode in base64
     * @return base64 encoded string
     */
    public static String encodeBase64(String str) {
        return encodeBase64(ByteArrayTools.codeStringToByteArray(str));
    }

    /**
     * Serializes an object to a base64 encoded string.
     *
     * @param serializable The object to be serialized
     * @return base64 encoded string containing the serialized object
     */
    @SneakyThrows
    public static String serializeToString(Serializable serializable) {
        // @SneakyThrows allows the checked NotSerializableException below to be rethrown without
        // declaring it.
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(outBytes);
            out.writeObject(serializable);
            out.close();
        } catch (NotSerializableException e) {
            // NotSerializableException is a subclass of IOException, but we don't want such exceptions to
            // "eat" the results of calling serializable.toString(). So let the callers deal with it.
            throw e;
        } catch (IOException e) {
            if (AppUtils.isDebug()) {
                String message = "Exception while serializing " + serializable;
            }
            throw new RuntimeException(e);
        }
        // Encoded only after close, so all buffered object data is in outBytes.
        return encodeBase64(outBytes.toByteArray());
    }
}
