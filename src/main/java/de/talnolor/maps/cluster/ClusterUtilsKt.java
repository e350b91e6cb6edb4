/*
 * Provides integer square helpers and a centroid that averages GeoPoint coordinates stored in E6
 * units.
 */
package de.talnolor.maps.cluster;

import de.talnolor.data.GeoPoint;

import java.util.List;

public final class ClusterUtilsKt {
   public static final GeoPoint computeCentroid(List points) {
      return centroid(points);
   }

   public static final int square(int value) {
      return value * value;
   }

   public static final int squareOf(int value) {
      return square(value);
   }

   /**
    * Sums are kept in long so that large E6 values cannot overflow, and integer division
    * truncates. An empty list divides by zero and throws. Example: latitudes 52000000 and 52000001
    * give 104000001 / 2 = 52000000.
    */
   public static final GeoPoint centroid(List<GeoPoint> points) {
      long longitudeSum = 0L;
      long latitudeSum = 0L;

      for (GeoPoint point : points) {
         latitudeSum += (long) point.getLatitudeE6();
      }

      int latitude = (int) (latitudeSum / points.size());

      for (GeoPoint point : points) {
         longitudeSum += (long) point.getLongitudeE6();
      }

      int longitude = (int) (longitudeSum / points.size());
      return new GeoPoint(latitude, longitude);
   }
}
