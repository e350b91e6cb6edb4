package de.talnolor.data;

import java.util.List;
import java.util.Locale;

public class ConnectionUtils {

    public static DateTimeValue getFirstCalendar(Connection con) {
        // With first=false this takes the origin's arrival times first and falls back to its
        // departure times.
        int minutes = pickTime(con.getOrigin(), false);
        return con.getDepartureDate().withTime(minutes);
    }

    /**
     * @return minutes from now to the departure of the connection (its first calendar), negative
     * once it has departed
     */
    public static int getTimeToDeparture(Connection con) {
        return (int) getFirstCalendar(con).minutesSince(new DateTimeValue());
    }

    /**
     * Computes a checksum for a connection.
     *
     * @param con The connection for which to compute the checksum.
     * @param cst The type of checksum to be computed.
     *            If ANYDAY is used, the date of the connection is ignored.
     *            If NOTRAINNAME is used, the connection train name(s) are not
     *            included in the checksum.
     * @return The checksum for the given connection.
     */
    public static String computeChecksum(Connection con, TalnolorDataTypes.ConnectionChecksumType cst) {
        long sum = 0;

        for (ConSection section : con.getSections()) {
            // Sections without change info add nothing. A connection with none of them yields
            // "00000000_3".
            if (!section.hasChangeInfo()) {
                continue;
            }

            // This is the day count of the whole connection, not of the section.
            int conDate = con.getDepartureDate().daysSinceBase();
            // ANYDAY zeroes the day, so the same trip on another date gets the same checksum.
            if (cst == TalnolorDataTypes.ConnectionChecksumType.ANYDAY) {
                conDate = 0;
            }
            int time1 = section.getDestination().getDepartureTime();
            // Times are HHMM and are turned into minutes. For example, 1435 gives 14*60+35 = 875,
            // plus 1440 per day.
            sum += conDate * 24L * 60L + (time1 / 100 * 60) + (time1 % 100);
            int time2 = section.getOrigin().getArrivalTime();
            // Swaps the two 16-bit halves of the low 32 bits, dropping anything above, then adds
            // the second time in minutes. For example, 0x00010002 becomes 0x00020001.
            sum = ((sum & 0xffff0000L) >> 16) + ((sum & 0xffffL) << 16)
                    + conDate * 24L * 60L + time2 / 100 * 60 + time2 % 100;
            // Swaps bytes within each 16-bit half of the low 32 bits. For example, 0x11223344
            // becomes 0x22114433; bits above 32 are dropped.
            sum = ((sum & 0xff000000L) >> 8) + ((sum & 0xff0000L) << 8)
                    + ((sum & 0xff00L) >> 8) + ((sum & 0xffL) << 8);
            sum += section.getDestination().getLocation().getStationNumber();
            sum += section.getOrigin().getLocation().getStationNumber();
            if (cst != TalnolorDataTypes.ConnectionChecksumType.NOTRAINNAME) {
                // Weights non-blank characters by position, so reordered names differ. For
                // example, "IC 5" adds 1*73 + 2*67 + 3*53 = 366. Blanks neither add nor advance
                // the factor, so "IC5" gives the same result.
                int factor = 1;
                String trainName = section.getName();
                for (int i = 0; i < trainName.length(); i++) {
                    if (trainName.charAt(i) != ' ') {
                        sum += factor * trainName.charAt(i);
                        factor++;
                    }
                }
            }
        }

        sum &= 0xffffffffL;
        // The int cast keeps the bit pattern, and toHexString prints it unsigned with 1 to 8
        // digits.
        String sumStr = Integer.toHexString((int) sum);
        StringBuilder sb = new StringBuilder();
        // Left-pads to 8 digits. For example, "a3f" becomes "00000a3f".
        sb.append("00000000".substring(0, 8 - sumStr.length()));
        sb.append(sumStr);

        String id = sb.toString();
        // ROOT avoids locale-specific case rules.
        id = id.toUpperCase(Locale.ROOT);
        // For example, sum 0xA3F gives "00000A3F_3".
        id += "_3";
        return id;
    }

    /**
     * returns the position of the first connection in the list departing at or after the given calendar. This method
     * should work even if the connection list contains multiple 'dates' or is not really sorted.
     *
     * @return index of next connection after given time, or 0 if there is none
     */
    public static int indexAfter(ConnectionList con, DateTimeValue calendar) {
        // A null list gives 0, the same value as "none found", so callers cannot tell the two
        // apart.
        if (con == null) {
            return 0;
        }
        int dateGiven = calendar.daysSinceBase();
        int timeGiven = calendar.getHourMinute();
        int i = 0;
        while (i < con.getConnectionCount()) {
            Connection cur = con.getConnection(i);
            int dateCur = cur.getDepartureDate().daysSinceBase();
            // A later day matches whatever its time.
            if (dateCur > dateGiven) {
                return i;
            }
            // On the same day the later of real-time and planned departure is compared, so a
            // delayed departure still matches. Earlier days never match.
            if (dateCur >= dateGiven && Math.max(cur.getOrigin().getRtDepartureTime(), cur.getOrigin().getDepartureTime()) >= timeGiven) {
                return i;
            }
            i++;
        }
        // Also returned for an empty list, where index 0 does not exist.
        return 0;
    }

    /**
     * determine the index of the first section with change info
     *
     * @param con connection we use
     * @return index, or -1 if not found
     */
    public static int firstStopIndex(Connection con) {
        for (int index = 0; index < con.getSectionCount(); index++) {
            if (con.getSection(index).hasChangeInfo()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * determine the index of the last section with change info
     *
     * @param con connection we use
     * @return index, or -1 if not found
     */
    public static int lastStopIndex(Connection con) {
        for (int index = con.getSectionCount() - 1; index >= 0; index--) {
            if (con.getSection(index).hasChangeInfo()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * @return minutes from the first calendar of the connection to the given calendar
     */
    public static int indexAtTime(Connection con, DateTimeValue calendar) {
        // The minute count is narrowed to int.
        int index = (int) calendar.minutesSince(getFirstCalendar(con));

        return index;
    }

    /**
     * @return returns array {firstStopIndex, lastStopIndex}
     * @deprecated that is just convoluted. Use {@link #firstStopIndex} and {@link #lastStopIndex} directly.
     */
    @Deprecated
    public static int[] firstAndLastStopIndexes(Connection connection) {
        int firstStopIndex = firstStopIndex(connection);
        int lastStopIndex = lastStopIndex(connection);
        // Gives null rather than an array when no section has change info, since both indexes are
        // then -1.
        return firstStopIndex != -1 && lastStopIndex != -1 ? new int[]{firstStopIndex, lastStopIndex} : null;
    }

    /**
     * returns the index of the first entry in the stop list departing at or after the given calendar. This method
     * should work even if the stop list is not really sorted.
     *
     * @return index of next stop after given time, or 0 if there is none
     */
    public static int indexOfStop(StopList stopList, DateTimeValue calendar) {
        if (stopList == null) {
            return 0;
        }
        int date = calendar.daysSinceBase();
        int time = calendar.getHourMinute();
        for (int i = 0; i < stopList.size(); i++) {
            StopEntry cur = stopList.get(i);
            int curDate = cur.getTime().daysSinceBase();
            // && binds tighter than ||, so a later day matches outright and the same day only at
            // or after the given time.
            if (curDate > date || curDate == date && cur.getStop().getDepartureTime() >= time) {
                return i;
            }
        }
        // Also returned when nothing matches and for an empty list.
        return 0;
    }

    /**
     * Counts the stops after the first one.
     */
    public static int countSections(StopSequence stops, boolean skipFirst) {
        return countSectionsFiltered(stops, skipFirst, false, -1);
    }

    public static int countSectionsFiltered(StopSequence stops, boolean skipFirst, boolean skipDepartionsBeforeGivenDate, int date) {
        int count = 0;
        // Starts at 1, so the first stop is never counted; a sequence of 0 or 1 stops gives 0.
        for (int i = 1; i < stops.size(); i++) {
            Stop2 s = stops.get(i);
            // With skipFirst, stops whose departure and arrival times are both at most 0 are left
            // out.
            if (skipFirst && s.getDepartureTime() <= 0 && s.getArrivalTime() <= 0) {
                continue;
            }
            // date is read only when this flag is set; countSections passes -1 with the flag off.
            if (skipDepartionsBeforeGivenDate && new DateTimeValue(date, pickTime(s, false)).isAtOrBeforeNow()) {
                continue;
            }
            count++;
        }
        return count;
    }

    public static int pickTime(Stop2 stop, boolean first) {
        // -1 marks a missing time. first=true tries real-time departure, then planned departure,
        // then real-time arrival, then planned arrival; first=false starts with arrival instead.
        // Gives -1 when all four are missing.
        int time = first ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        if (time == -1) {
            time = first ? stop.getDepartureTime() : stop.getArrivalTime();
        }
        if (time == -1) {
            time = first ? stop.getRtArrivalTime() : stop.getRtDepartureTime();
        }
        if (time == -1) {
            time = first ? stop.getArrivalTime() : stop.getDepartureTime();
        }
        return time;
    }

    public static int minutesBetween(int startTime, int endTime) {
        // Integer.MIN_VALUE is returned when either time is negative.
        if (startTime < 0 || endTime < 0) {
            return Integer.MIN_VALUE;
        }
        int startMinutes = toMinutes(startTime);
        int endMinutes = toMinutes(endTime);
        // Start minus end, so the result is positive when start is later. For example, 1015 and
        // 945 give 615 - 585 = 30.
        return startMinutes - endMinutes;
    }

    public static int toMinutes(int time) {
        // Reads the time as DHHMM. For example, 11230 is 1 day and 12:30, which gives 1440 + 720 +
        // 30 = 2190.
        int minutes = time % 100; // minutes
        int hours = time / 100 % 100; // hours
        int days = time / 10000; // days
        int totalMinutes = minutes;
        totalMinutes += hours * 60;
        totalMinutes += days * 24 * 60;
        return totalMinutes;
    }

    /**
     * Returns true if there is at least one connection departing this day in the given list, or if either argument is null
     */
    public static boolean containsTime(DateTimeValue dateTime, ConnectionList connectionList) {
        if (dateTime == null || connectionList == null) {
            return true;
        }

        int requestedDay = dateTime.daysSinceBase();
        // Throws NullPointerException if the list has no request.
        boolean allFavorable = connectionList.getRequest().isAllFavorable();
        for (int i = 0; i < connectionList.getConnectionCount(); i++) {
            Connection con = connectionList.getConnection(i);
            // Null entries are skipped rather than failing.
            if (con == null) {
                continue;
            }
            // For all-favorable requests a known departure date alone decides the day.
            if (allFavorable && con.getDepartureDate() != null) {
                if (con.getDepartureDate().daysSinceBase() == requestedDay) {
                    return true;
                }
            } else {
                DateTimeValue con_date = getFirstCalendar(con);
                if (con_date.daysSinceBase() == requestedDay) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get index of the connection inside a list of connections
     */
    public static int indexOfConnection(List<? extends Connection> list, Connection con) {
        int pos = -1;
        // Matches by checksum, not identity; the first match wins, and the result is -1 if none
        // matches.
        String checksum = con.getChecksum();
        int i = 0;
        while (pos == -1 && i < list.size()) {
            // A null checksum on con throws NullPointerException here, while null checksums in the
            // list simply do not match.
            if (checksum.equals(list.get(i).getChecksum())) {
                pos = i;
            }
            i++;
        }
        return pos;
    }
}
