/*
 * Static conversions between the native library's date, time, string and location wrappers and the
 * app's Java types. It also matches offline stations and turns single-stop attributes into station
 * messages. Several methods delete native wrappers they have finished with, while native objects
 * they return are left for the caller to delete.
 */
package de.talnolor.data.kernel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Attribute;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Restriction;
import de.talnolor.data.generic.GenericMessage;
import de.talnolor.jni.HLibDate;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibString;
import de.talnolor.jni.HLibTime;
import de.talnolor.utils.GeoUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class KernelHelper {

    /**
     * Returns null for a missing or invalid date. The native month is 1-based and Calendar months
     * are 0-based, hence the minus one. Only day, month and year are set on the new MyCalendar.
     */
    public static MyCalendar HDateToCal(HLibDate date) {
        if (date == null || !date.isValid()) {
            return null;
        }
        MyCalendar result = new MyCalendar();
        result.set(Calendar.DAY_OF_MONTH, date.getDay());
        result.set(Calendar.MONTH, date.getMonth() - 1);
        result.set(Calendar.YEAR, date.getYear());
        return result;
    }

    //The time-int format: HHMM represents the time (24h), plus 2400 per day offset (0=today, 1=tomorrow ...)
    public static int HTimeToTimeInt(HLibTime time) {
        // A missing or invalid time yields -1; for example, 23:15 with day offset 1 gives 23*100 +
        // 15 + 2400 = 4715.
        if (time == null || !time.isValid()) {
            return -1;
        }
        return time.getHours() * 100 + time.getMinutes() + time.getOffset() * 2400;
    }

    public static HLibDate CalToHDate(MyCalendar cal) {
        // Packs the date as DDMMYYYY in one number, adding one to the 0-based Calendar month; day
        // 5 in Calendar month 2 gives 5*1000000 + 3*10000 plus the year, i.e. 503 followed by the
        // four year digits.
        long intDate = cal.get(Calendar.DAY_OF_MONTH) * 1000000 + (cal.get(Calendar.MONTH) + 1) * 10000 + cal.get(Calendar.YEAR);
        return new HLibDate(intDate);
    }

    public static HLibTime CalToHTime(MyCalendar cal) {
        // Scales the HHMM time-int by 100 before passing it to HLibTime, so 1430 becomes 143000.
        return new HLibTime(cal.getTimeInt() * 100);
    }

    /**
     * Converts an HLibString to a Java string and deletes the HLibString
     */
    public static String toJavaString(HLibString hstring) {
        // Deletion happens even when the string is invalid, and null is then returned; the -2
        // argument is the same one toHLibString passes.
        if (hstring == null) {
            return null;
        }
        String s = null;
        if (hstring.isValid()) {
            s = hstring.get(-2);
        }
        hstring.delete();
        return s;
    }

    /**
     * Converts a Java string to an HLibString
     */
    public static HLibString toHLibString(String s) {
        return new HLibString(s, -2);
    }

    public static HLibLocation LocationToHLocation(Location in) {
        // Only type-1 locations are looked up, by station number; null or any other type gives
        // null.
        if (in == null) {
            return null;
        }
        if (in.getType() != 1) {
            return null;
        }
        HLibLocation l = new HLibLocation(in.getStationNumber());

        // Test whether the station we found is actually the one we were looking for.
        if (in.getName().equals(toJavaString(l.getOutputName()))) {
            return l;
        }

        //If the IDs of the offline location and the HLibLocation match, but their names don't,
        //we will compare their positions
        final int maxDistance = 20;
        // A name mismatch is tolerated when both points lie at most maxDistance units apart by
        // GeoUtils.distance; both GeoPoints take y before x.
        GeoPoint ptInit = new GeoPoint(in.getY(), in.getX());
        GeoPoint ptHLoc = new GeoPoint((int) l.getY(), (int) l.getX());
        if (GeoUtils.distance(ptInit, ptHLoc) <= maxDistance) {
            return l;
        }

        // On failure the mismatch is logged and the native location deleted, so only a location
        // that is returned needs deleting by the caller.
        Log.d("Kernel", "Offline station match for " + in.getStationNumber() + " failed. Original: "
                + in.getName() + " (" + in.getY() + ", " + in.getX() + "); offline: "
                + toJavaString(l.getOutputName()) + " (" + l.getY() + ", " + l.getX() + ")");
        l.delete();
        return null;
    }

    public static Location HStationToLocation(HLibLocation hl) {
        // Builds a type-1 Location from the standard name, station id and coordinates. A negative
        // product mask is left unset, and so is the icon when OFFLINE_STATION_ICON_ID is empty.
        HLibString hname = hl.getStandardName();
        Location l = new Location(toJavaString(hname), (int) hl.getStationId(), (int) hl.getX(),
                (int) hl.getY());
        l.setType(1);

        int pmask = hl.getProductMask();
        if (pmask >= 0) {
            l.setProductMask(pmask);
        }
        final String configIcon = MainConfig.getInstance().getString("OFFLINE_STATION_ICON_ID", "");
        if (configIcon.length() > 0) {
            l.setIconName(configIcon);
        }
        return l;
    }

    /**
     * Check if the station can be found as start or destination in our database.
     *
     * @param l location in question
     * @return true: station can be used as start/dest
     */
    public static boolean HStationAsStartOrDestination(HLibLocation l) {
        // Searches with the station id as text and accepts the station only when the search
        // returns exactly one location carrying that same station number.
        final int stationId = (int) l.getStationId();
        Location loc = new Location(Integer.toString(stationId));
        loc.setType(1);
        Vector<Location> locations = TalnolorKernel.doNGramSearch(loc, 1);

        return locations.size() == 1 && locations.firstElement().getStationNumber() == stationId;
    }

    static boolean isStationMessageRestriction(@Nullable Restriction restriction) {
        // True for a restriction that starts at a non-negative stop index and covers exactly one
        // stop, and only when KERNEL_STATION_MESSAGE_TAG is configured; a range of 3 to 3
        // qualifies, 3 to 4 does not.
        return restriction != null
                && restriction.getFirstStopIndex() >= 0
                && restriction.getLastStopIndex() == restriction.getFirstStopIndex()
                && !MainConfig.getInstance().getString("KERNEL_STATION_MESSAGE_TAG", "").isEmpty();
    }

    static void addStationMessage(@NonNull List<KernelStop> stopList, @NonNull Attribute attribute, @NonNull Restriction restriction) {
        // One message object is shared by every stop in the restriction range.
        // KernelJourneyConSection calls this only after isStationMessageRestriction passes, so the
        // tag read here is non-empty.
        Message message = new GenericMessage.Builder()
                .setId(attribute.getId())
                .setType(attribute.getId().trim())
                .setText(attribute.getText())
                .addTag(MainConfig.getInstance().getString("KERNEL_STATION_MESSAGE_TAG"))
                .build();
        for (int i = restriction.getFirstStopIndex(); i <= restriction.getLastStopIndex(); i++) {
            stopList.get(i).addMessage(message);
        }
    }
}
