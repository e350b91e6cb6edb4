/*
 * Plain holder for a ticket's title, subtitle, code, count and timestamp, with empty strings and
 * zeros as defaults.
 */
package unnamed;

import java.util.Calendar;

public class TicketInfo {
    public String title;
    public long timestamp;
    public int count;
    public String subtitle;
    public String code;

    public TicketInfo() {
        this.title = "";
        this.timestamp = 0L;
        this.count = 0;
        this.subtitle = "";
        this.code = "";
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Deprecated
    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the stored timestamp as a Calendar.
     */
    public Calendar getDateTime() {
        // The timestamp is read as milliseconds since the epoch in the default time zone, so the
        // default of 0 gives the epoch instant.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    public String getCode() {
        return code;
    }
}
