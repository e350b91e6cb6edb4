package de.talnolor.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between bytes, strings, string lists and "key=value" tables, as the storage, the
 * request serialization and the server responses use them.
 */
public final class ByteArrayTools {

    /**
     * Separates the parts of {@link #toString(Object[])} and {@link #toArray(String)}: a control
     * character, so that URLs and texts can be stored as parts.
     */
    public static final String DEFAULT_SEPARATOR = "\u001F";

    /** Minutes of a day; a time difference is taken modulo one day. */
    private static final int MINUTES_PER_DAY = 24 * 60;

    private ByteArrayTools() {
    }

    /** The parts joined by {@link #DEFAULT_SEPARATOR}, to be split by {@link #toArray(String)}. */
    public static String toString(Object[] parts) {
        return toString(parts, DEFAULT_SEPARATOR);
    }

    /** The parts joined by the separator; null parts become empty, a null array gives "". */
    public static String toString(Object[] parts, String separator) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (parts[i] != null) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    /** Splits what {@link #toString(Object[])} joined. */
    public static String[] toArray(String text) {
        return toArray(text, DEFAULT_SEPARATOR);
    }

    /**
     * Splits the text at each occurrence of the separator, keeping empty parts ("a,,b" gives "a",
     * "", "b"); null or "" gives no parts.
     */
    public static String[] toArray(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int next;
        while ((next = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, next));
            start = next + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static byte[] codeStringToByteArray(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String codeByteArrayToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static String getUTF8String(byte[] data) {
        return codeByteArrayToString(data);
    }

    public static String getUTF8String(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static String getISOString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
    }

    public static String getISOString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }

    /** The bytes from {@code start} (inclusive) to {@code end} (exclusive). */
    public static byte[] subarray(byte[] data, int start, int end) {
        byte[] result = new byte[end - start];
        System.arraycopy(data, start, result, 0, result.length);
        return result;
    }

    /**
     * Reads a table of "key=value" lines (the format of serialized requests and of the online
     * configuration). A value may contain '='; lines without one are skipped.
     */
    public static Map<String, String> stringToMap(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String line : text.split("\n")) {
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int eq = line.indexOf('=');
            if (eq > 0) {
                map.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return map;
    }

    /** {@link #stringToMap(String)} of UTF-8 bytes. */
    public static Map<String, String> byteArrayToMap(byte[] data) {
        return stringToMap(codeByteArrayToString(data));
    }

    /**
     * The delay in minutes for a difference of two times of day: a difference of more than half a
     * day counts across midnight, so 23:58 planned and 00:03 real (-1435) is a delay of 5.
     */
    public static int calculateDelay(int minutes) {
        int delay = minutes % MINUTES_PER_DAY;
        if (delay > MINUTES_PER_DAY / 2) {
            delay -= MINUTES_PER_DAY;
        } else if (delay <= -MINUTES_PER_DAY / 2) {
            delay += MINUTES_PER_DAY;
        }
        return delay;
    }

    /**
     * The product bit mask as the request's "productsField": one character per product class,
     * class 0 first ("1" = included), up to the highest class included. 0 gives "0".
     */
    public static String getProductSetAsString(int productBits) {
        StringBuilder sb = new StringBuilder();
        int bits = productBits;
        do {
            sb.append((bits & 1) == 1 ? '1' : '0');
            bits >>>= 1;
        } while (bits != 0);
        return sb.toString();
    }

    /** The bit mask of a "productsField" string (see {@link #getProductSetAsString(int)}). */
    public static int getProductSetAsInt(String products) {
        int bits = 0;
        if (products != null) {
            for (int i = 0; i < products.length() && i < 32; i++) {
                if (products.charAt(i) == '1') {
                    bits |= 1 << i;
                }
            }
        }
        return bits;
    }

    /** Runs of spaces become one space, e.g. "ICE  123" gives "ICE 123"; null stays null. */
    public static String eliminateDoubleSpaces(String text) {
        return text == null ? null : text.replaceAll(" {2,}", " ");
    }

    /** A color as CSS "#RRGGBB" (alpha dropped). */
    public static String getHTMLColorString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** Base64 without line breaks. */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
