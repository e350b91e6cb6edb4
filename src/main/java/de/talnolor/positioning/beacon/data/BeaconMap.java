/*
 * Maps beacons to planar positions read from an asset text file and collects every level it sees.
 * Each record has two lines: a beacon line "uuid,major,minor,txPower" and a coordinate line
 * "lat,lon,level", where lat and lon are degrees times 1e6. latToY and lonToX project these to
 * ellipsoidal Mercator meters. yToLat and xToLon convert back.
 */
package de.talnolor.positioning.beacon.data;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;

public class BeaconMap extends HashMap<Beacon, Point> {
    public HashSet<Integer> levels = new HashSet<>();

    public static BeaconMap empty = new BeaconMap();

    public static BeaconMap parseMap(AssetManager assetManager, String path) {
        BeaconMap map = new BeaconMap();
        try (InputStream inputStream = assetManager.open(path);
             BufferedReader r = new BufferedReader(new InputStreamReader(inputStream))) {
            String beaconDef = r.readLine();
            String line;
            while(beaconDef != null) {
                line = beaconDef.trim();
                // Blank lines are skipped only before a beacon line, because the coordinate line
                // is read directly after it.
                if(line.isEmpty()) {
                    beaconDef = r.readLine();
                    continue;
                }
                String[] parts = line.split(",");
                final Beacon beacon = new Beacon(
                        parts[0],
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]),
                        Integer.parseInt(parts[3]));
                // If the coordinate line is missing, readLine returns null and this throws
                // NullPointerException. Bad numbers throw NumberFormatException. The IOException
                // handler below catches neither.
                final String[] coords = r.readLine().split(",");
                // Dividing by 1e6 turns, for example, 52520008 into 52.520008 degrees.
                final double lat = Double.parseDouble(coords[0])/1e6;
                final double lon = Double.parseDouble(coords[1])/1e6;
                final double x = lonToX(lon);
                final double y = latToY(lat);
                final int level = Integer.parseInt(coords[2]);

                // A repeated beacon (same uuid ignoring case, major and minor) replaces the
                // earlier position, but the earlier level stays in levels.
                map.put(beacon, new Point(x, y, level));

                map.levels.add(level);
                beaconDef = r.readLine();
            }
        } catch (IOException e) {
                // After an IOException, the map still holds every record parsed before the
                // failure.
                e.printStackTrace();
        }

        return map;
    }

    /** Lat -> mercator y */
    public static double latToY(double lat) {
        double latRad = toRadians(lat);
        double sinPhi = ECCENTRICITY * Math.sin(latRad);
        double an = Math.pow((1 - sinPhi) / (1 + sinPhi), halfEccentricity);
        // Ellipsoidal Mercator northing: -R·ln(tan((π/2−φ)/2) / ((1−e·sinφ)/(1+e·sinφ))^(e/2)). At
        // latitude 0 it gives 0.
        return 0 - (EARTH_RADIUS * Math.log(Math.tan((HALF_PI - latRad) * 0.5) / an));
    }

    /** Lon -> mercator x */
    public static double lonToX(double lon) {
        return EARTH_RADIUS * toRadians(lon);
    }

    /** mercator y -> lat */
    public static double yToLat(double y) {
        double phi = 0;
        double eDelta = 1.0;

        // Computes t = exp(−y/R) first. The spherical formula gives a starting latitude, which the
        // loop then refines until the change drops below 1e-9 radians or 15 steps have run.
        y /= -(EARTH_RADIUS);
        y = Math.exp(y);

        phi = HALF_PI - 2 * Math.atan(y);

        for (int i = 0; Math.abs(eDelta) > CONVERSION_TOLERANCE && i < MAX_ITERATIONS; i++) {
            double eSinLat = ECCENTRICITY * Math.sin(phi);
            eDelta = (HALF_PI - 2 * Math.atan((y) * Math.pow((1.0 - eSinLat) / (1.0 + eSinLat), halfEccentricity))) - phi;
            phi += eDelta;
        }
        return toDegrees(phi);
    }

    /** mercator x -> lon */
    public static double xToLon(double x) {
        // Converting to degrees before dividing by R gives the same result as after, because both
        // steps are linear.
        return toDegrees(x) / EARTH_RADIUS;
    }

    private static double toRadians(double deg) {
        return deg * (Math.PI / 180);
    }
    private static double toDegrees(double rsn) {
        return rsn / (Math.PI / 180);
    }

    private static final int MAX_ITERATIONS = 15;
    private static final double CONVERSION_TOLERANCE = 1e-9;
    private static double EARTH_RADIUS = 6378137.0;
    private static double POLAR_RADIUS = 6356752.3142;
    private static double HALF_PI = Math.PI / 2;
    /**
     * First eccentricity from the equatorial radius a and polar radius b: e = sqrt(1 − (b/a)²).
     */
    private static double ECCENTRICITY = Math.sqrt(1.0 - (POLAR_RADIUS / EARTH_RADIUS * (POLAR_RADIUS / EARTH_RADIUS)));
    private static double halfEccentricity = ECCENTRICITY * 0.5;
}
