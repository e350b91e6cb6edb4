/*
 * Converts between the app's date, time and location types and the native-library wrapper types.
 * All methods are static and hold no state. fromHLibString reads a native string and then releases
 * it, and several converters rely on that, so a native string must not be used after it has been
 * passed in. findOfflineLocation looks up a native station by number. It returns that station only
 * if the name matches or the position lies within 20 distance units, and it releases the station
 * otherwise.
 */
package de.talnolor.data.kernel;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.jni.HLibDate;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibString;
import de.talnolor.jni.HLibTime;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.KernelResourceProvider;

public class KernelConverter {

    public static HLibDate readDate(DateTimeValue date) {
        // Packs the three fields into one decimal number, for example fields 5, 2 and 1 holding
        // 12, 4 and 30 give 12040030.
        long value = date.getField(5) * 1000000L + date.getField(2) * 10000L + date.getField(1);
        return new HLibDate(value);
    }

    public static HLibTime readTime(DateTimeValue date) {
        // Appends two zero digits, so an hour-minute value of 1345 becomes 134500.
        return new HLibTime(date.getHourMinute() * 100L);
    }

    public static DateTimeValue writeDate(HLibDate date) {
        // A null or invalid native date yields null rather than an empty value.
        if (date == null || !date.isValid())
            return null;
        DateTimeValue date1 = new DateTimeValue();

        date1.setField(1, date.getDay());
        date1.setField(2, date.getMonth());
        date1.setField(5, date.getYear());

        return date1;
    }

    public static Location toLocation(HLibLocation hLibLocation,
            KernelResourceProvider resourceProvider) {
        // Passes 0 as the associated products, which becomes the location's distance.
        return toLocationWithProducts(hLibLocation, resourceProvider, 0);
    }

    public static Location toLocationWithProducts(HLibLocation hLibLocation,
            KernelResourceProvider resourceProvider, int associatedProducts) {


        Location.Builder builder = new Location.Builder(
                fromHLibString(hLibLocation.getShortName()), 1)
                .withStationNumber((int) hLibLocation.getCoordinateX())
                .withCoordinates((int) hLibLocation.getRefId(),
                        (int) hLibLocation.getCoordinateY())
                .withDistance(associatedProducts);

        int type = hLibLocation.getType();

        // A negative type leaves both the product mask and the icon unset.
        if (type >= 0) {
            builder.withProductMask(type);
            builder.withIconResource(resourceProvider.getIconKeyFromClassMask(type));
        }

        return builder.build();
    }

    public static int toTimeValue(HLibTime time) {
        // Packs second, hour and minute as second*10000 + hour*100 + minute, so 5, 13 and 45 give
        // 51345. A null or invalid time gives -1.
        return time != null && time.isValid() ? time.getSecond() * 10000 + time.getHour() * 100 + time.getMinute() : -1;
    }

    public static HLibLocation findOfflineLocation(Location loc) {
        // for non-stations, we do not query the offline data
        if (loc == null) {
            return null;
        }
        // Only locations of type 1 are matched.
        if (loc.getType() != 1) {
            return null;
        }

        HLibLocation hLibLocation = new HLibLocation(loc.getStationNumber());

        // if number and name are identical, we assume it is identical
        if (loc.getName().equals(fromHLibString(hLibLocation.getName()))) {
            return hLibLocation;
        }

        // in our protocol, we can check based on location
        GeoPoint locationGeo = loc.getGeoPoint();
        // Built from the same getters that toLocationWithProducts uses for coordinates, so the two
        // positions are comparable.
        GeoPoint hLibGeo = new GeoPoint((int) hLibLocation.getRefId(),
                (int) hLibLocation.getCoordinateY());

        // if the distance of locations is 20m or less, we assume it is the correct
        // station
        if (locationGeo != null && GeoUtils.distance(locationGeo, hLibGeo) <= 20) {
            return hLibLocation;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Offline station match for ").append(loc.getStationNumber())
                .append(" failed. Original: ").append(loc.getName()).append(" ")
                .append(locationGeo).append("; offline: ")
                .append(fromHLibString(hLibLocation.getName())).append(hLibGeo);

        // On a mismatch the native location is released here, while on a match the caller receives
        // it unreleased.
        hLibLocation.release();

        return null;
    }

    public static HLibString toHLibString(String str) {
        // Uses the same -2 argument as getChars in fromHLibString.
        return new HLibString(str, -2);
    }

    public static String fromHLibString(HLibString str) {
        if (str == null) {
            return null;
        }

        String result = null;
        // An empty native string yields null, not an empty Java string.
        if (!str.isEmpty())
            result = str.getChars(-2);

        // Released whether or not it was empty.
        str.release();

        return result;
    }
}
