/*
 * Holds one scheduled alert for a departure from or arrival at one section of a connection: a
 * short and a detailed text, the event time, the minutes of advance warning and flags for snoozing
 * and rebuilding the connection. One constructor derives all of it from a Connection, choosing
 * real-time or scheduled times and resource text templates. Another rebuilds it from the
 * "#=#"-joined key that createRmsKey writes, so both must keep the same field order. The alert's
 * fire time is the event time minus the offset.
 */
package de.talnolor.notification.data;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class StopNotificationData {

    private String shortText;
    private String longText;
    /**
     * Moment of the departure or arrival itself, not of the alert.
     */
    private MyCalendar time;
    private boolean departure;
    /**
     * Minutes before time at which the alert fires.
     */
    private int offsetBeforeMinutes;
    private boolean journeySection;
    private int sectionIdx;
    /**
     * The key and the checksum are copied from the connection so that a stored alert can be
     * matched to it again.
     */
    private String reconstructionKey;
    private boolean reconstruct;
    private boolean snooze;
    private String connectionChecksum;
	private ConnectionAlert.AlertType alertType;
 
	/**
	 * Empty alert with blank texts, zero offset, section 0, reconstruct and snooze on, and the
	 * default alert type.
	 */
	public StopNotificationData() {
		shortText = "";
		longText = "";
		time = new MyCalendar();
		departure = false;
		offsetBeforeMinutes = 0;
		journeySection = false;
		sectionIdx = 0;
		reconstruct=true;
		snooze=true;
		reconstructionKey="";
		alertType=ConnectionAlert.AlertType.DEFAULT;
		connectionChecksum="";
	}

	/**
	 * Builds the alert for section sectionIdx. isDep chooses between departure and arrival time
	 * and text, and isFirstSection or isLastSection chooses the template. Each text is built
	 * twice: compact for shortText, and detailed with the platform for longText.
	 */
	public StopNotificationData(Context con, Connection c,	int sectionIdx, boolean isDep, int minutesBefore, boolean reconstruct, boolean snoozing, boolean useRealtimeData, boolean isFirstSection, boolean isLastSection, ConnectionAlert.AlertType type) {
        	super();
		if (c.getSectionCount() <= sectionIdx) {
            	return;
		}
		ConSection conSec = c.getSection(sectionIdx);
		this.departure = isDep;
		this.offsetBeforeMinutes = minutesBefore;
		this.journeySection = conSec instanceof JourneyConSection;
		this.sectionIdx = sectionIdx;
		this.reconstruct = reconstruct;
		this.reconstructionKey = c.getReconstructionKey();
		this.connectionChecksum = c.getChecksum();
        	this.snooze=snoozing;
        	this.alertType = type;
        	if (isDep) {
            	this.time = getTime(c, conSec, isDep, useRealtimeData);
            	this.shortText = buildDepartureText(con, false, isFirstSection, c, sectionIdx, minutesBefore);
            	this.longText = buildDepartureText(con, true, isFirstSection, c, sectionIdx, minutesBefore);
        	} else {
            	this.time = getTime(c, conSec, isDep, useRealtimeData);
            	this.shortText = buildArrivalText(con, false, isLastSection, c, sectionIdx, minutesBefore);
            	this.longText = buildArrivalText(con, true, isLastSection, c, sectionIdx, minutesBefore);
        	}
	}

	/**
	 * The real-time stop time is used only if it is non-negative and useRealtimeData is set;
	 * otherwise the scheduled time is used. Example: scheduled 480 and real-time 485 with the flag
	 * on give 485, while real-time -1 gives 480. The day always comes from the connection's
	 * departure date.
	 */
	public static MyCalendar getTime(Connection c, ConSection conSec, boolean isDep, boolean useRealtimeData) {

        if (isDep) {
            Stop st = conSec.getDepartureStop();
            if (st.getRtDepartureTime() >= 0 && useRealtimeData) {
                return new MyCalendar(c.getDepartureDate().getDaysInt(), st.getRtDepartureTime());
            } else {
                return new MyCalendar(c.getDepartureDate().getDaysInt(), st.getDepartureTime());
            }
        } else {
            Stop st = conSec.getArrivalStop();
            if (st.getRtArrivalTime() >= 0 && useRealtimeData) {
                return new MyCalendar(c.getDepartureDate().getDaysInt(), st.getRtArrivalTime());
            } else {
                return new MyCalendar(c.getDepartureDate().getDaysInt(), st.getArrivalTime());
            }
        }
    }

	private String buildDepartureText(Context con, boolean detailed, boolean firstSection, Connection c, int sectionIdx, int minutesBefore) {
		Resources res = con.getResources();
		ConSection conSec = c.getSection(sectionIdx);
		Stop depStop = conSec.getDepartureStop();

        // The platform appears only in the detailed text.
        String time = formatTimeWithDelay(con, c.getDepartureDate().getDaysInt(), 
                depStop.getRtDepartureTime(), depStop.getDepartureTime(), 
                depStop.hasDepartureApproxDelay(), depStop.getDeparturePlatform(), detailed);

        String sectionName = StringUtils.getConSectionName(con, conSec);
        String stopName = depStop.getLocation().getName();
        // Direction is the name of the connection's final arrival stop, not the section's own
        // destination.
        String direction = c.getArrivalStop().getLocation().getName();

        int descId = R.string.haf_notification_departure;
        // A first section that is an IVConSection uses the IV template whether or not the text is
        // detailed. Other first sections use the long first-departure template when detailed, and
        // later sections use the long or the plain departure template.
        if (firstSection) {
            if (conSec instanceof IVConSection) {
                descId = R.string.haf_notification_first_departure_iv;
            } else {
                descId = detailed ? R.string.haf_notification_first_departure_long : R.string.haf_notification_departure;
            }
        } else {
            descId = detailed ? R.string.haf_notification_departure_long : R.string.haf_notification_departure;
        }

        // All five values are always passed, and each template decides which of them it shows.
        String description = res.getString(descId, sectionName, stopName, time, minutesBefore, direction);

		return description;
	}
	
	private String buildArrivalText(Context con, boolean detailed, boolean isLastSection, Connection c, int sectionIdx, int minutesBefore) {
		Resources res = con.getResources();
		ConSection conSec = c.getSection(sectionIdx);
        Stop st = conSec.getArrivalStop();

        String time = formatTimeWithDelay(con, c.getDepartureDate().getDaysInt(),
                st.getRtArrivalTime(),st.getArrivalTime(),
                st.hasArrivalApproxDelay(), st.getArrivalPlatform(), detailed);

        String stopName = st.getLocation().getName();
        
        String sectionName = "";
        String time2 = "";
        String direction2 = "";
        String extraWalkName ="";

        // The arrival text also names the next journey section: its name, departure time and
        // destination. When that section departs from a stop with a different name, a "different
        // stop" phrase is added. With no later journey section these values stay empty.
        JourneyConSection nextJourneySection = findNextJourneySection(c, sectionIdx);
        if (nextJourneySection != null) {
            sectionName= nextJourneySection.getName();
            Stop st2 = nextJourneySection.getDepartureStop();
            time2 = formatTimeWithDelay(con,  c.getDepartureDate().getDaysInt(),
                    st2.getRtDepartureTime(), st2.getDepartureTime(),
                    st2.hasDepartureApproxDelay(), st2.getDeparturePlatform(), detailed);
            direction2 = nextJourneySection.getDestination();
            String stopName2 = nextJourneySection.getDepartureStop().getLocation().getName();
            if (stopName.compareTo(stopName2) != 0) {
                String temp = res.getString(R.string.haf_notification_different_stop, stopName2);
                extraWalkName = " " + temp; // " von Hannover, Steintor" 
            }
        }
        
        // Chooses one of four templates, by last section or not and by detailed or not.
        int descId = isLastSection ? detailed ? 
        		        R.string.haf_notification_last_arrival_long : R.string.haf_notification_last_arrival :
        		        detailed ? R.string.haf_notification_arrival_long : R.string.haf_notification_arrival;
        
        String description = res.getString(descId, stopName, time, sectionName, extraWalkName, time2, direction2, minutesBefore);
        return description;
	}

    /**
     * Builds the scheduled time text on refTime's day, then appends the delay text from
     * RealtimeFormatter if it is non-empty. When shoPlatform is set and the platform text is
     * non-empty, ", " and the platform follow.
     */
    private String formatTimeWithDelay(Context con, int refTime, int rtTime, int schedTime, boolean hasDelta, Platform platform, boolean shoPlatform) {
        RealtimeFormatter rtFormatter = new RealtimeFormatter(con);
        String time = new MyCalendar(refTime, schedTime).getISO8601Time();
        String delay = rtFormatter.getDelayAsString(rtTime, schedTime, hasDelta);
        if (delay.length() > 0) {
            time += (" "+delay);
        }
        if (shoPlatform) {
            String platformName = StringUtils.formatPlatform(con, platform, de.talnolor.android.R.string.haf_descr_platform);
            if (platformName.length() > 0) {
                time += (", "+platformName); 
            }
        }
        return time;
    }

    /**
     * Scans forward from the section after foundSecIdx and returns the first JourneyConSection, or
     * null if none follows.
     */
    private JourneyConSection findNextJourneySection(Connection c, int foundSecIdx) {
    	
    	while ((foundSecIdx+1) < c.getSectionCount()) {
    		ConSection nextSec = c.getSection(foundSecIdx+1);
    		if (nextSec instanceof JourneyConSection) {
    			return (JourneyConSection) nextSec;
    		} else {
    			foundSecIdx++;
    		}
    	}
		return null;
	}

	/**
	 * Reads the fields in the order createRmsKey writes them; a key with fewer parts leaves the
	 * later fields at Java defaults. A non-numeric offset or index throws NumberFormatException,
	 * and an unknown alert type name makes valueOf throw.
	 */
	public StopNotificationData(String storedAlertKey) {
		String[] parts = storedAlertKey.split("#=#");
		int length = parts.length;
		for (int i = 0; i < length; i++) {
			switch (i) {
				case 0 : 
						this.shortText = parts[0];break;
				case 1 : 
						this.longText = parts[1];break;
				case 2 : 
						this.time = MyCalendar.convISO8601DateTimeStringToMyCalendar(parts[2]);break;
				case 3 :
						// Flags are stored as "1" or "0", and any other value reads as false.
						this.departure ="1".equals(parts[3]);break;
				case 4 :
						this.offsetBeforeMinutes = Integer.parseInt(parts[4]);break;
				case 5 :
						this.journeySection ="1".equals(parts[5]);break;
				case 6 :
						this.sectionIdx = Integer.parseInt(parts[6]);break;
				case 7 :
						this.reconstruct ="1".equals(parts[7]);break;
				case 8 :
						this.snooze ="1".equals(parts[8]);break;
				case 9 :
						this.reconstructionKey = parts[9];break;
				case 10 :
						this.alertType = ConnectionAlert.AlertType.valueOf(parts[10]);break;
				case 11 :
						this.connectionChecksum=parts[11];break;				
			}
		}
	}
	
	public boolean isDeparture() {
		return this.departure;
	}

	public boolean reconstructConnection() {
		return this.reconstruct;
	}
	
	public String getReconstructionKey() {
		return this.reconstructionKey;
	}

	public String getConnectionChecksum() {
		return this.connectionChecksum;
	}

	public ConnectionAlert.AlertType getAlertType() {
		return this.alertType;
	}

	public boolean couldSnooze() {
		return this.snooze;
	}

	public int getSectionIdx() {
		return this.sectionIdx;
	}

	/**
	 * Converts minutes to milliseconds, for example 15 gives 900000.
	 */
	public int getOffsetBeforeInMillis() {
		return this.offsetBeforeMinutes*60*1000;
	}

	public int getOffsetBeforeInMinutes() {
		return this.offsetBeforeMinutes;
	}
	
	/**
	 * Fire time: the event time in UTC milliseconds minus the offset, so an event at T with a 10
	 * minute offset fires at T minus 600000.
	 */
	public long getOffsetBeforeTimeInMillisUTC() {

		return time.getTimeInMillisUTC() - getOffsetBeforeInMillis();
	}
	
	public long getTimeInMillisUTC() {

		return time.getTimeInMillisUTC();
	}
	
	public String getNotificationText(boolean detailed) {
		if (detailed) {
			return this.longText;
		}
		return this.shortText;
	}

	/**
	 * Joins the twelve fields with "#=#", flags as "1" or "0", in the order the String constructor
	 * reads them. Throws IllegalArgumentException when shortText is null.
	 */
	public String createRmsKey() {
		StringBuilder temp = new StringBuilder();
		Object[] data; 
		if (this.shortText != null) {
			data = new Object[]{this.shortText, this.longText, this.time.getISO8601DateTime(), this.departure?"1":"0", String.valueOf(this.offsetBeforeMinutes), this.journeySection?"1":"0", String.valueOf(this.sectionIdx), this.reconstruct?"1":"0", (this.snooze?"1":"0"), this.reconstructionKey, this.alertType.toString(), this.connectionChecksum};
		} else {
			throw new IllegalArgumentException("name was null! " +
					"StopNotificationManager cannot store alert without name!");
		}
		for (int i = 0; i < data.length; i++) {
			if (temp.length() > 0) {
				temp.append("#=#");
			}
			temp.append(data[i]);
		}
		return temp.toString();
	}
}
