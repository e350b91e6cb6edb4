/*
 * Converts between the text stored in the push tables and in-memory types: string lists as
 * semicolon-joined text, status as its enum constant name, and weekday flags as a string of '1'
 * and '0'. Each converter returns null for null input.
 */
package de.talnolor.data.push;

import android.text.TextUtils;

import de.talnolor.data.PushAbo;

import java.util.Arrays;
import java.util.List;

public class PushTypeConverters {
    public static String stringListToString(List<String> value) {
        if (value == null) {
            return null;
        }
        return TextUtils.join(";", value);
    }

    public static List<String> stringListFromString(String value) {
        if (value == null) {
            return null;
        }
        // Splitting an empty string would yield one empty element, so an empty column maps to an
        // empty list instead.
        if (value.isEmpty()) {
            return Arrays.asList(new String[0]);
        }
        return Arrays.asList(value.split(";"));
    }

    public static PushAbo.PushAboStatus statusFromString(String value) {
        if (value == null) {
            return null;
        }
        // A stored name that matches no enum constant throws IllegalArgumentException.
        return PushAbo.PushAboStatus.valueOf(value);
    }

    public static String statusToString(PushAbo.PushAboStatus status) {
        if (status == null) {
            return null;
        }
        return status.name();
    }

    public static boolean[] weekdaysFromString(String value) {
        if (value == null) {
            return null;
        }
        // Reads exactly seven characters. For example, "1000001" sets only indices 0 and 6 to
        // true. A shorter string throws, and any characters past seven are ignored.
        boolean[] arr = new boolean[7];
        for (int i = 0; i < 7; i++) {
            arr[i] = value.charAt(i) == '1';
        }
        return arr;
    }

    public static String weekdaysToString(boolean[] value) {
        if (value == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (boolean b : value) {
            stringBuilder.append(b ? "1" : "0");
        }
        return stringBuilder.toString();
    }
}
