package de.talnolor.data;

import java.util.List;
import java.util.Locale;

/**
 * various utility methods related to TALNOLOR data/elements
 */
public class DataUtils {

    private DataUtils() {
    }

    /**
     * creates a journey checksum (only on running journeys) for the given connection
     *
     * @param conn      the connection to create the checksum for
     * @return the checksum - equal, if it is the same connection from the same query parameters
     */
    public static String getConnectionChecksum(Connection conn) {
        return getConnectionChecksum(conn, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
    }

    /**
     * Creates a journey checksum (only on running journeys) for the given connection.
     *
     * @param conn      the connection to create the checksum for
     * @param checksumType determines which data should be incorporated in the checksum.
     * @return the checksum - equal, if it is the same connection from the same query parameters
     */
    public static String getConnectionChecksum(Connection conn, TalnolorDataTypes.ConnectionChecksumType checksumType) {
        // Accumulator for the checksum. getJourneyChecksum repeats the same steps, so keep both in
        // step, or equal trips will stop matching in indexOfByChecksum.
        long er = 0;

        // Only JourneyConSection sections count, so walks never affect the result. A connection
        // without any yields "00000000_3".
        for (int i = 0; i < conn.getSectionCount(); ++i) {
            ConSection scon = conn.getSection(i);
            if (scon instanceof JourneyConSection) {

                // The day offset comes from the connection's departure date, not from the section,
                // so every section uses the same offset.
                int daysInt = conn.getDepartureDate().daysSinceBase();
                if (checksumType == TalnolorDataTypes.ConnectionChecksumType.ANYDAY) {
                    daysInt = 0;
                }
                // 1440 minutes per day, e.g. daysInt 2 gives 2880.
                int dayMinutes = daysInt * 1440;
                int t1 = scon.getOrigin().getDepartureTime();
                // HHMM to minutes plus the day offset, e.g. 1435 gives 14*60+35 = 875.
                er = er + (t1 / 100 * 60 + t1 % 100 + dayMinutes);
                t1 = scon.getDestination().getArrivalTime();
                // Swaps the two 16-bit halves of the low 32 bits, e.g. 0x00010002 becomes
                // 0x00020001, then adds the arrival minutes. The masks drop any bits above 32.
                er = ((er & 0xffff0000L) >> 16) + ((er & 0xffffL) << 16) + (t1 / 100 * 60 + t1 % 100 + dayMinutes);
                // Swaps the bytes inside each 16-bit half, e.g. 0x11223344 becomes 0x22114433,
                // then adds both station numbers.
                er = ((er & 0xff000000L) >> 8) + ((er & 0xff0000L) << 8) + ((er & 0xff00L) >> 8) + ((er & 0xffL) << 8)
                        + scon.getOrigin().getLocation().getStationNumber()
                        + scon.getDestination().getLocation().getStationNumber();

                if (checksumType != TalnolorDataTypes.ConnectionChecksumType.NOTRAINNAME) {
                    String name = scon.getName();
                    int factor = 1;
                    // Spaces are skipped and do not advance the weight, so "S 1" and "S1" both add
                    // 'S'*1 + '1'*2.
                    for (int j = 0; j < name.length(); ++j) {
                        if (name.charAt(j) != ' ') {
                            er += name.charAt(j) * factor;
                            ++factor;
                        }
                    }
                }
            }
        }

        // Only the low 32 bits are kept. toHexString prints them unsigned, without leading zeros.
        String postfix = Integer.toHexString((int) (er & 0xffffffffL));
        // Left-pads to 8 digits, e.g. "1a2b" becomes "00001a2b".
        postfix = "00000000".substring(0, "00000000".length() - postfix.length()) + postfix;

        // Locale.ROOT keeps the upper-casing independent of the device locale. Example result:
        // "00001A2B_3".
        return postfix.toUpperCase(Locale.ROOT) + "_3";
    }

    /**
     * Creates a journey checksum (only on running journeys). Only takes a part
     * of a journey into account.
     *
     * @param journey      the journey to create the checksum for
     * @param checksumType determines which data should be incorporated in the checksum.
     * @param fromIndex    the index of the first stop to add to the checksum
     * @param toIndex      the index of the last stop to add to the checksum
     * @return the checksum indexed from and to with equal, if it is the same connection from the same query parameters
     */
    public static String getJourneyChecksum(Journey journey, TalnolorDataTypes.ConnectionChecksumType checksumType,
                                            int fromIndex, int toIndex) {
        long er = 0;
        StopSequence stops = journey.getAllStops();
        // With no stops the result is "" rather than a checksum. fromIndex and toIndex are not
        // range-checked here.
        if (stops == null || stops.size() == 0) {
            return "";
        }
        int daysInt = stops.getDepDate().daysSinceBase();
        if (checksumType == TalnolorDataTypes.ConnectionChecksumType.ANYDAY) {
            daysInt = 0;
        }
        int dayMinutes = daysInt * 1440;
        int t1 = stops.get(fromIndex).getDepartureTime();
        er = er + (t1 / 100 * 60 + t1 % 100 + dayMinutes);
        t1 = stops.get(toIndex).getArrivalTime();
        er = ((er & 0xffff0000L) >> 16) + ((er & 0xffffL) << 16) + (t1 / 100 * 60 + t1 % 100 + dayMinutes);
        er = ((er & 0xff000000L) >> 8) + ((er & 0xff0000L) << 8) + ((er & 0xff00L) >> 8) + ((er & 0xffL) << 8)
                + stops.get(fromIndex).getLocation().getStationNumber()
                + stops.get(toIndex).getLocation().getStationNumber();

        if (checksumType != TalnolorDataTypes.ConnectionChecksumType.NOTRAINNAME) {
            // The name term uses the journey name, not a section name, but is weighted the same
            // way as in getConnectionChecksum.
            String name = journey.getName();
            int factor = 1;
            for (int idx = 0; idx < name.length(); ++idx) {
                if (name.charAt(idx) != ' ') {
                    er += name.charAt(idx) * factor;
                    ++factor;
                }
            }
        }

        String postfix = Integer.toHexString((int) (er & 0xffffffffL));
        postfix = "00000000".substring(0, "00000000".length() - postfix.length()) + postfix;

        return postfix.toUpperCase(Locale.ROOT) + "_3";
    }

    /**
     * returns the index of the first JourneyConSection
     *
     * @param conn the connection to be checked
     * @return the index, -1 if none exists
     */
    public static int getFirstJourneyConSectionIndex(Connection conn) {
        for (int i = 0; i < conn.getSectionCount(); ++i) {
            if (conn.getSection(i) instanceof JourneyConSection) {
                return i;
            }
        }
        return -1;
    }

    /**
     * returns the index of the last JourneyConSection
     *
     * @param conn the connection to be checked
     * @return the index, -1 if none exists
     */
    public static int getLastJourneyConSectionIndex(Connection conn) {
        for (int i = conn.getSectionCount() - 1; i >= 0; --i) {
            if (conn.getSection(i) instanceof JourneyConSection) {
                return i;
            }
        }
        return -1;
    }

    /**
     * determines the first and last connection section that is an {@link JourneyConSection}
     *
     * @return an array with two elements: the start index [0] with the start index and [1] the end index - or null if
     * conn does not contain an {@link JourneyConSection}
     * @deprecated use {@link Connection#getDepartureStop()} and {@link Connection#getArrivalStop()} for getting
     * the first and last stops of the connection. This is also present when the connection only consists of walking,
     * which causes this method to return null.
     */
    @Deprecated
    public static int[] getStartEndIndexWithoutWalks(Connection conn) {

        int idxFrom = getFirstJourneyConSectionIndex(conn);
        int idxTo = getLastJourneyConSectionIndex(conn);
        if (idxFrom == -1 || idxTo == -1) {
            return null;
        }

        return new int[]{idxFrom, idxTo};
    }

    /**
     * Checks the departure time of every connection in the connectionholder until it finds one whose time occurs (starting with
     * the first valid connection) after or equivalent to the time argument.
     *
     * @param holder the connection holder to be checked
     * @param time   the calendar with the time to be seared for
     * @return the index of the requested connection or zero, if no connection could be found
     */
    public static int getConnectionIndexForTime(ConnectionHolder holder, MyCalendar time) {

        if (holder == null) {
            return 0;
        }
        int date = time.getDaysInt();
        int timeInt = time.getTimeInt();
        // Assumes the holder is sorted by departure. The first connection on a later day matches
        // whatever its time is.
        for (int i = 0; i < holder.getConnectionCount(); ++i) {
            Connection conn = holder.getConnection(i);
            int dateInt = conn.getDepartureDate().daysSinceBase();
            if (dateInt > date) {
                return i;
            }
            // Here dateInt >= date can only mean the same day. Math.max takes the later of
            // realtime and planned, so a realtime of -1 falls back to planned.
            if (dateInt >= date &&
                    Math.max(conn.getOrigin().getRtDepartureTime(), conn.getOrigin().getDepartureTime()) >= timeInt) {
                return i;
            }
        }
        // 0 also means "not found", so callers cannot tell it from a match at index 0.
        return 0;//index 0
    }

    /**
     * Checks the departure time of every stoptablentry until it finds one whose time occurs (starting with
     * the first valid connection) after or equivalent to the time argument.
     *
     * @param table what to seach
     * @param time  the time to seach for
     * @return the index of the stopentry found or zero, if no entry could be found
     */
    public static int getStationTableIndexForTime(StationTable table, MyCalendar time) {

        if (table == null) {
            return 0;
        }

        int dateInt = time.getDaysInt();
        int timeInt = time.getTimeInt();
        for (int i = 0; i < table.size(); ++i) {
            StationTableEntry entry = table.get(i);
            int entryDate = entry.getEntryDate().getDaysInt();
            // Compares the planned departure only; realtime is ignored here, unlike
            // getConnectionIndexForTime.
            if (entryDate > dateInt || entryDate == dateInt && entry.getStop().getDepartureTime() >= timeInt) {
                return i;
            }
        }
        return 0; //current index
    }

    /**
     * get one valid time of the stops (preferred in that order):
     * <p>
     * Departure
     * 1. rtDepartureTime
     * 2. departureTime
     * 3. rtArrivalTime
     * 4. arrivalTime
     * <p>
     * Arrival
     * 1. rtArrivalTime
     * 2. arrivalTime
     * 3. rtDepartureTime
     * 4. departureTime
     *
     * @param stop  the stop to be checked
     * @param depOrArr true if its for departure, else false
     * @return the time or -1 if neither a departure nor an arrival time is set
     */
    public static int getStopTime(Stop stop, boolean depOrArr) {
        // -1 means "not set". Each fallback is tried only while the time is still -1.
        int time = depOrArr ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        if (time == -1) {
            time = depOrArr ? stop.getDepartureTime() : stop.getArrivalTime();
        }
        if (time == -1) {
            time = depOrArr ? stop.getRtArrivalTime() : stop.getRtDepartureTime();
        }
        if (time == -1) {
            time = depOrArr ? stop.getArrivalTime() : stop.getDepartureTime();
        }
        return time;
    }

    /**
     * @return the date and time of arrival for an completely given connection.
     */
    public static MyCalendar getConnectionArrivalDateTime(Connection conn) {
        final int arrTime = ConnectionUtils.pickTime(conn.getDestination(), false);
        // Uses the departure date with the arrival time, so an arrival on a later day must be
        // carried in the time value itself.
        int arrDate = conn.getDepartureDate().daysSinceBase();

        return MyCalendar.convIntDateTimeToMyCalendar(arrDate, arrTime);
    }

    /**
     * calculates the time passed after the arrival of the connection
     *
     * @return the time passed after the arrival in minutes
     */
    public static int getMinutesSinceConnectionArrival(Connection conn, MyCalendar currentDateTime) {
        final int currentTimeInMinutes = currentDateTime.getTimeInMinutes();
        final int arrivalTimeInMinutes = getConnectionArrivalDateTime(conn).getTimeInMinutes();

        // Negative while the arrival is still ahead.
        return currentTimeInMinutes - arrivalTimeInMinutes;
    }

    /**
     * converts a time in minutes into the TALNOLOR time format
     *
     * @param minutes time in minutes
     * @return the time in TALNOLOR format
     */
    public static int minutesToTalnolorTime(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        // Result is DDHHMM, e.g. 1530 minutes gives h=25, m=30, then (1 + 100)*100 + 30 = 10130.
        return ((h % 24) + ((h / 24) * 100)) * 100 + m;
    }

    /**
     * Inverse of minutesToTalnolorTime, e.g. 10130 gives h=101, then (1 + 24)*60 + 30 = 1530.
     */
    public static int talnolorTimeToMinutes(int talnolorTime) {
        int h = talnolorTime / 100;
        int m = talnolorTime % 100;
        return (h % 100 + h / 100 * 24) * 60 + m;
    }

    /**
     * Returns time2 minus time1 in minutes. Integer.MIN_VALUE marks a negative input such as an
     * unset -1 time.
     */
    public static int getTimeDiff(int time2, int time1) {
        if (time1 < 0 || time2 < 0) {
            return Integer.MIN_VALUE;
        }
        return talnolorTimeToMinutes(time2) - talnolorTimeToMinutes(time1);
    }

    /**
     * searches for a connection in the list that has the same checksum
     *
     * @param list        the list to be searched within
     * @param connection the connection its checksum that is to be found
     * @return the index inside the list or -1 if none is found
     */
    public static int indexOfByChecksum(List<? extends Connection> list, Connection connection) {

        int idx = -1;
        String str = connection.getChecksum();
        int count = 0;
        // Linear scan that stops at the first equal checksum.
        while (idx == -1 && count < list.size()) {
            if (str.equals(list.get(count).getChecksum())) {
                idx = count;
            }
            ++count;
        }
        return idx;
    }

	public static boolean hasConnectionsForSearchDate(MyCalendar searchDate, ConnectionHolder connections) {
		// Missing input is treated as "has connections", so nothing is flagged.
		if (searchDate == null || connections == null) {
			return true;
		}

		final int searchDateInt = searchDate.getDaysInt();
		final boolean depOrArr = connections.getRequestParams().isDepart();

		for (int i = 0; i < connections.getConnectionCount(); ++i) {
			Connection conn = connections.getConnection(i);
			if (conn == null) {
				continue;
			}

			// A connection without a departure date is skipped, since its arrival date is derived
			// from the departure date.
			if (depOrArr && conn.getDepartureDate() != null) {
				if (conn.getDepartureDate().daysSinceBase() == searchDateInt) {
					return true;
				}
			} else if (conn.getDepartureDate() != null) { //if arr rdate must also be checked
				final int arrDateInt = DataUtils.getConnectionArrivalDateTime(conn).getDaysInt();
				if (arrDateInt == searchDateInt) {
					return true;
				}
			}
		}

		// The holder's getFirst and getLast connections are checked as well, by departure or
		// arrival date depending on the search.
		if (depOrArr) { //if departure first and last holder contain connection on searchdate

			DateTimeValue rDate;
			if (connections.getFirst()!= null) {
				rDate = connections.getFirst().getDepartureDate();
				if (rDate.daysSinceBase() == searchDateInt) {
					return true;
				}
			}

			if (connections.getLast()!= null) {
				rDate = connections.getLast().getDepartureDate();
				if (rDate.daysSinceBase() == searchDateInt) {
					return true;
				}
			}

		} else { //if arrival search last and first for arrival
			MyCalendar acDate = null;
			if (connections.getFirst() != null) {
				acDate = DataUtils.getConnectionArrivalDateTime(connections.getFirst());
				if (acDate.getDaysInt() == searchDateInt) {
					return true;
				}
			}

			if (connections.getLast() != null) {
				acDate = DataUtils.getConnectionArrivalDateTime(connections.getLast());
				if (acDate.getDaysInt() == searchDateInt) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Gets the count of intermediate stops for a section. The <code>section</code> parameter has to be a
     * {@link JourneyConSection}
     *
     * @param section         the section to be checked for intermediate stops, has to be of type {@link JourneyConSection}
     * @param timeMandatory   if true, untimed stops are ommited
     * @param checkTime       if true, timed stops are only taken into account, if their time has not yet passed
     * @param currentDateInt  the current date as integer (e.g. as returned by {@link MyCalendar#getDaysInt()}.
     *                        Has to be set, if isChecktime is true.
     * @return the count of intermediate stops
     */
    public static int getStopCountForSection(JourneyConSection section, boolean timeMandatory, boolean checkTime, int currentDateInt) {
        if (section.getStops().size() <= 2) {
            return 0;
        }

        int leg = 0;
        MyCalendar currentDateTime = new MyCalendar();
        // Starts at 1 and ends before the last stop, so neither end of the section is counted.
        for (int j = 1; j < section.getStops().size() - 1; j++) {
            final Stop2 stop = section.getStops().get(j);
            // A time of 0 counts as untimed, so a stop at 0000 with timeMandatory is left out.
            if (!timeMandatory || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
                if (checkTime) {
                    //if we want to check for the current time, we have to cut passed stops out
                    int stoptimeInt = ConnectionUtils.pickTime(stop, false);
                    // Uses the arrival-preferred time on currentDateInt. Stops at or before
                    // currentDateTime are skipped.
                    MyCalendar stopTime = new MyCalendar(currentDateInt, stoptimeInt);
                    if (currentDateTime.getTimeInMinutes() >= stopTime.getTimeInMinutes()) {
                        continue;
                    }
                }
                ++leg;
            }
        }

        return leg;
    }

    public static int getStopCountForSection(JourneyConSection section, boolean timeMandatory) {
        // currentDateInt is -1 only because checkTime is false and it is never read.
        return getStopCountForSection(section, timeMandatory, false, -1);
    }

}
