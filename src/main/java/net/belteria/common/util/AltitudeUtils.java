package net.belteria.common.util;

public final class AltitudeUtils {
   private static final double LOCAL_PRESSURE = 1013.25D;

   // Barometric formula; the input is scaled by 10 before it is compared with the reference pressure.
   public static final double pressureToAltitude(double pressure) {
      // Example: 101.325 gives ratio 1 and altitude 0; any lower pressure gives a positive
      // altitude.
      return (1.0D - Math.pow(pressure * 10 / LOCAL_PRESSURE, 0.19029495718363465D)) * 44330.76923076923D;
   }

   public static final double toAltitude(double pressure) {
      return pressureToAltitude(pressure);
   }
}
