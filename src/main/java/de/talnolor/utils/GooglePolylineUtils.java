package de.talnolor.utils;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.GeoPoint;

/**
 * Encodes and decodes geo point sequences in the Google encoded polyline format
 * (latitude before longitude, five decimal places, each value as the zigzag-encoded
 * difference to the previous point in 5-bit chunks offset by 63).
 */
public final class GooglePolylineUtils {

    private static final double PRECISION = 1e5;

    private GooglePolylineUtils() {
    }

    /** Decodes an encoded polyline into its points; an empty or null string gives no points. */
    public static List<GeoPoint> decode(String encoded) {
        List<GeoPoint> points = new ArrayList<>();
        if (encoded == null) {
            return points;
        }
        int index = 0, lat = 0, lon = 0;
        while (index < encoded.length()) {
            int[] result = decodeValue(encoded, index);
            lat += result[0];
            result = decodeValue(encoded, result[1]);
            lon += result[0];
            index = result[1];
            points.add(new GeoPoint(lat / PRECISION, lon / PRECISION));
        }
        return points;
    }

    /** Encodes the points as a polyline string. */
    public static String encode(List<GeoPoint> points) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0, prevLon = 0;
        for (GeoPoint point : points) {
            long lat = Math.round(point.getLatitude() * PRECISION);
            long lon = Math.round(point.getLongitude() * PRECISION);
            encodeValue(lat - prevLat, sb);
            encodeValue(lon - prevLon, sb);
            prevLat = lat;
            prevLon = lon;
        }
        return sb.toString();
    }

    /** Returns the decoded value and the index after it. */
    private static int[] decodeValue(String encoded, int index) {
        int result = 0, shift = 0, b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index < encoded.length());
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }

    private static void encodeValue(long value, StringBuilder sb) {
        value = value < 0 ? ~(value << 1) : (value << 1);
        while (value >= 0x20) {
            sb.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        sb.append((char) (value + 63));
    }
}
