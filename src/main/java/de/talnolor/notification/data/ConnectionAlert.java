package de.talnolor.notification.data;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * holds the settings about a connection alert based on a specific connection in a trip<br>
 * The class can also be serialized and deserialized to a string. This string can be saved if needed. It is only crucial to have the Connection object.
 */
public class ConnectionAlert {

    /**
     * the default type is never used to create an alert. It is needed to select that no alert should be added at a part
     */
    public enum AlertType {
        /**
         * The constant name is written as the first field of the rms string and read back with
         * valueOf, so renaming a constant makes stored strings unreadable.
         */
        DEFAULT, ACTIVE_CONNECTION_ALERT, CONNECTION_REMINDER
    }

    /** the type of the alert */
    private AlertType alertType;

    /** should the connection be reconstructed */
    private boolean reconstructConnection = true;

    /** should the system remind the user if he does not perform a check in */
    private boolean couldSnooze = true;

    /** should the system ignore the event of any first journey section is canceled */
    private boolean ignoreIfCanceledSection = true;

    // settings to the first part
    /** should the system use the current real time or the planed time */
    private boolean firstSectionUseRtTime = true;
    /** should the system create a reminder for the first section */
    private boolean firstJourneySectionAlert = true;
    /** how many minutes before the planed/real departure should be informed */
    private int firstJourneySectionBeforeMinutes = 5;

    // settings to the walk section / in-vehicle ride section, map matching
    /** should the system create a reminder / event for an arriving track for an in-vehicle ride */
    private boolean firstIvSectionAlert = false;

    // settings to a walking section, map matching
    /** should the system use the current real time or the planed time */
    private boolean sectionUseRtTime = true;

    /** should the system create a reminder/event for the departure on that walking journey section */
    private boolean journeySectionDepartureAlert = false;
    /** how many minutes before the planed/real departure should be informed */
    private int sectionDepartureBeforeMinutes = 5;

    /** should the system create a reminder for any interchange n to n+1
     *  or the system should inform about an arrival, map matching for in-vehicle ride sections
     *  */
    private boolean journeySectionArrivalAlert = true;
    /** how many minutes before the planed/real arrival should be informed */
    private int sectionArrivalBeforeMinutes = 5;

    // settings to the last section
    /** should the system use the current real time or the planed time */
    private boolean lastSectionUseRtTime = true;

    /** should the system create a reminder for the last section */
    private boolean lastJourneySectionArrivalAlert = true;
    /** how many minutes before the planed/real arrival should be informed */
    private int lastSectionArrivalBeforeMinutes = 5;

    /** should a reminder be scheduled for a test "am I real arrived" */
    private boolean checkOutAlert = false;
    /** how much minutes should the test plan behind the last planed arrival */
    private int checkOutBeforeMinutes = 0;

    /** the connection the alert should based on */
    private final Connection connection;
    /** the params the original connection was found */
    private final TalnolorConnectionRequestParams requestParams;

    /**
     * Leaves every setting at its field default; buildAlert overwrites them afterwards.
     */
    private ConnectionAlert(Connection connection, @Nullable TalnolorConnectionRequestParams requestParams, AlertType alertType) {
        this.alertType = alertType;
        this.requestParams = requestParams;
        this.connection = connection;
    }

    /**
     * constructs an instance based on a connection and the rmsstring including the settings
     * @param connection
     * @param rmsString
     */
    public ConnectionAlert(Connection connection, @Nullable TalnolorConnectionRequestParams requestParams, String rmsString) {
        this.connection = connection;
        this.requestParams = requestParams;

        // The rms string must hold at least 18 parts in the order written by getRmsString. Fewer
        // parts throw ArrayIndexOutOfBoundsException, a non-numeric minute field throws
        // NumberFormatException, and an unknown type name throws IllegalArgumentException.
        String[] parts = rmsString.split("#=#");

        alertType = AlertType.valueOf(parts[0]);

        // Pre-increment makes the first setting come from parts[1], since parts[0] holds the type.
        // The order below must match getRmsString exactly, field for field.
        int k = 0;
        // Any value other than "1", including "0", reads as false.
        reconstructConnection = "1".equals(parts[++k]);
        couldSnooze = "1".equals(parts[++k]);
        ignoreIfCanceledSection = "1".equals(parts[++k]);
        firstSectionUseRtTime = "1".equals(parts[++k]);
        firstJourneySectionAlert = "1".equals(parts[++k]);
        firstJourneySectionBeforeMinutes =  Integer.parseInt(parts[++k]);
        firstIvSectionAlert = "1".equals(parts[++k]);

        sectionUseRtTime = "1".equals(parts[++k]);
        journeySectionDepartureAlert = "1".equals(parts[++k]);
        sectionDepartureBeforeMinutes =  Integer.parseInt(parts[++k]);
        journeySectionArrivalAlert = "1".equals(parts[++k]);
        sectionArrivalBeforeMinutes =  Integer.parseInt(parts[++k]);

        lastSectionUseRtTime = "1".equals(parts[++k]);
        lastJourneySectionArrivalAlert = "1".equals(parts[++k]);
        lastSectionArrivalBeforeMinutes =  Integer.parseInt(parts[++k]);

        checkOutAlert = "1".equals(parts[++k]);
        checkOutBeforeMinutes = Integer.parseInt(parts[++k]);
    }

    /**
     * creates an alert which represents a active connection alert that the user can adjust
     * @param context used for reading resource values
     * @param connection
     * @param requestParams
     * @return the represented object constructed from the resources
     */
    public static ConnectionAlert createNavigationAlert(Context context, Connection connection, @Nullable TalnolorConnectionRequestParams requestParams) {
        // Active connection alerts get reconstructConnection set to true.
        return buildAlert(context, connection, requestParams, AlertType.ACTIVE_CONNECTION_ALERT);
    }

    /**
     * creates an alert which represents a background reminder alert that the user can adjust
     * @param context used for reading resource values
     * @param connection
     * @param requestParams
     * @return the represented object constructed from the resources
     */
    public static ConnectionAlert createReminderAlert(Context context, Connection connection, TalnolorConnectionRequestParams requestParams) {
        // Reminder alerts get reconstructConnection set to false.
        return buildAlert(context, connection, requestParams, AlertType.CONNECTION_REMINDER);
    }

    /**
     * build the alert object based on the values of the boarding, changing, leaving and check out alert
     * @param context used to read all values from the resources
     * @param connection the connection the alert is based on
     * @param requestParams
     * @param alertType
     * @return a alert object that can be saved as string
     */
    @NonNull
    private static ConnectionAlert buildAlert(Context context, Connection connection, TalnolorConnectionRequestParams requestParams, AlertType alertType) {
        // Only the minute-based settings come from resources. The rest are fixed below, whatever
        // the field defaults say.
        ConnectionAlert alert = new ConnectionAlert(connection, requestParams, alertType);

        int boardMinutes = getReminderMinutes(context, R.array.haf_push_reminder_time_board_minutes, R.integer.haf_push_reminder_time_board_minutes_default_index);
        int changeMinutes = getReminderMinutes(context, R.array.haf_push_reminder_time_change_minutes, R.integer.haf_push_reminder_time_change_minutes_default_index);
        int leaveMinutes = getReminderMinutes(context, R.array.haf_push_reminder_time_leave_minutes, R.integer.haf_push_reminder_time_leave_minutes_default_index);
        int checkOutMinutes = getReminderMinutes(context ,R.array.haf_push_reminder_time_check_out_minutes, R.integer.haf_push_reminder_time_check_out_minutes_default_index);

        // a value of zero minutes disables the respective alert
        alert.setFirstJourneySectionAlert(boardMinutes > 0);
        // The minutes are stored even when zero, so a disabled alert round-trips through the rms
        // string as flag 0 and minutes 0.
        alert.setFirstJourneySectionBeforeMinutes(boardMinutes);
        alert.setJourneySectionArrivalAlert(changeMinutes > 0);
        alert.setSectionArrivalBeforeMinutes(changeMinutes);
        alert.setLastJourneySectionArrivalAlert(leaveMinutes > 0);
        alert.setLastSectionArrivalBeforeMinutes(leaveMinutes);
        alert.setCheckOutAlert(checkOutMinutes > 0);
        alert.setCheckOutBeforeMinutes(checkOutMinutes);

        // in the case of ACTIVE_CONNECTION ALERT the connection should be reconstructed
        alert.setReconstructConnection(alertType == AlertType.ACTIVE_CONNECTION_ALERT);

        // fixed values for the remaining settings
        alert.setCouldSnooze(false);
        alert.setIgnoreIfCanceledSection(true);
        alert.setFirstSectionUseRtTime(false);
        alert.setFirstIvSectionAlert(false);
        alert.setSectionUseRtTime(false);
        alert.setJourneySectionDepartureAlert(false);
        alert.setLastSectionUseRtTime(false);

        return alert;
    }

    /**
     * Picks the preselected entry of a minutes array. For example, an array {0, 5, 10, 15} with a
     * default index of 2 gives 10. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int getReminderMinutes(Context context, int timeArray, int defaultIndex) {
        return context.getResources().getIntArray(timeArray)[context.getResources().getInteger(defaultIndex)];
    }

    /**
     * returns the main connection
     * @return the main connection object
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * returns the name of the departure stop of the main connection
     * @return station name
     */
    public String getConnectionDepartureName() {
        // Reads the location of the connection's departure stop; the alert stores no copy of the
        // name.
        return connection.getOrigin().getLocation().getName();
    }

    /**
     * returns the name of the arrival stop of the main connection
     * @return station name
     */
    public String getConnectionArrivalName() {
        return connection.getDestination().getLocation().getName();
    }
    
    /**
     * Converts the 'departure' date and time of the given Connection to a formatted and translated String.
     * date, time
     * @return the beautifully formatted and translated String representing the departure
     */
    public String getFormattedDepartureDateTime(Context c) {
        // Produces "date, time": the date formatted by getNiceDate and the departure time of the
        // first stop, joined by a comma.
        String strDate = StringUtils.getNiceDate(c, connection.getDepartureDate(), true, DateFormatType.NORMAL);
        String strTime = StringUtils.getStopTime(c, connection.getOrigin().getDepartureTime() , false);
        return strDate + ", " + strTime;
    }

    /**
     * May be null, since both constructors accept null request params.
     */
    public TalnolorConnectionRequestParams getRequestParams() {
        return requestParams;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public boolean isCouldSnooze() {
        return couldSnooze;
    }

    public void setCouldSnooze(boolean couldSnooze) {
        this.couldSnooze = couldSnooze;
    }

    public boolean isFirstIvSectionAlert() {
        return firstIvSectionAlert;
    }

    public void setFirstIvSectionAlert(boolean firstIvSectionAlert) {
        this.firstIvSectionAlert = firstIvSectionAlert;
    }

    public boolean isFirstJourneySectionAlert() {
        return firstJourneySectionAlert;
    }

    public void setFirstJourneySectionAlert(boolean firstJourneySectionAlert) {
        this.firstJourneySectionAlert = firstJourneySectionAlert;
    }

    public int getFirstJourneySectionBeforeMinutes() {
        return firstJourneySectionBeforeMinutes;
    }

    public void setFirstJourneySectionBeforeMinutes(int firstJourneySectionBeforeMinutes) {
        this.firstJourneySectionBeforeMinutes = firstJourneySectionBeforeMinutes;
    }

    public boolean isFirstSectionUseRtTime() {
        return firstSectionUseRtTime;
    }

    public void setFirstSectionUseRtTime(boolean firstSectionUseRtTime) {
        this.firstSectionUseRtTime = firstSectionUseRtTime;
    }

    public boolean isIgnoreIfCanceledSection() {
        return ignoreIfCanceledSection;
    }

    public void setIgnoreIfCanceledSection(boolean ignoreIfCanceledSection) {
        this.ignoreIfCanceledSection = ignoreIfCanceledSection;
    }

    public boolean isJourneySectionArrivalAlert() {
        return journeySectionArrivalAlert;
    }

    public void setJourneySectionArrivalAlert(boolean journeySectionArrivalAlert) {
        this.journeySectionArrivalAlert = journeySectionArrivalAlert;
    }

    public boolean isJourneySectionDepartureAlert() {
        return journeySectionDepartureAlert;
    }

    public void setJourneySectionDepartureAlert(boolean journeySectionDepartureAlert) {
        this.journeySectionDepartureAlert = journeySectionDepartureAlert;
    }

    public boolean isLastJourneySectionArrivalAlert() {
        return lastJourneySectionArrivalAlert;
    }

    public void setLastJourneySectionArrivalAlert(boolean lastJourneySectionArrivalAlert) {
        this.lastJourneySectionArrivalAlert = lastJourneySectionArrivalAlert;
    }

    public int getLastSectionArrivalBeforeMinutes() {
        return lastSectionArrivalBeforeMinutes;
    }

    public void setLastSectionArrivalBeforeMinutes(int lastSectionArrivalBeforeMinutes) {
        this.lastSectionArrivalBeforeMinutes = lastSectionArrivalBeforeMinutes;
    }

    public boolean isLastSectionUseRtTime() {
        return lastSectionUseRtTime;
    }

    public void setLastSectionUseRtTime(boolean lastSectionUseRtTime) {
        this.lastSectionUseRtTime = lastSectionUseRtTime;
    }

    public boolean isReconstructConnection() {
        return reconstructConnection;
    }

    public void setReconstructConnection(boolean reconstructConnection) {
        this.reconstructConnection = reconstructConnection;
    }

    public int getSectionArrivalBeforeMinutes() {
        return sectionArrivalBeforeMinutes;
    }

    public void setSectionArrivalBeforeMinutes(int sectionArrivalBeforeMinutes) {
        this.sectionArrivalBeforeMinutes = sectionArrivalBeforeMinutes;
    }

    public int getSectionDepartureBeforeMinutes() {
        return sectionDepartureBeforeMinutes;
    }

    public void setSectionDepartureBeforeMinutes(int sectionDepartureBeforeMinutes) {
        this.sectionDepartureBeforeMinutes = sectionDepartureBeforeMinutes;
    }

    public boolean isSectionUseRtTime() {
        return sectionUseRtTime;
    }

    public void setSectionUseRtTime(boolean sectionUseRtTime) {
        this.sectionUseRtTime = sectionUseRtTime;
    }

    public boolean isCheckOutAlert() {
        return checkOutAlert;
    }

    public void setCheckOutAlert(boolean checkOutAlert) {
        this.checkOutAlert = checkOutAlert;
    }

    public int getCheckOutBeforeMinutes() {
        return checkOutBeforeMinutes;
    }

    public void setCheckOutBeforeMinutes(int checkOutBeforeMinutes) {
        this.checkOutBeforeMinutes = checkOutBeforeMinutes;
    }

    /**
     * creates a string representing all settings of the alert
     * <br><br>
     * The string consists of 18 parts joined by "#=#": the alert type first,
     * followed by the flags (as "1" or "0") and minute values in the order read by the string constructor.
     *
     * @return string represented by the alert
     */
    public final String getRmsString() {

        String alertSettings = "";

        int k = 0;
        // There are 18 slots: the type plus 17 settings. A new setting needs a larger array and a
        // matching read at the same position in the string constructor, or stored strings and
        // parsing fall out of step.
        String[] parts = new String[18];
        // The enum does not override toString, so this yields the constant name that valueOf reads
        // back.
        parts[k] = String.valueOf(alertType.toString());

        parts[++k] = reconstructConnection ? "1" : "0";
        parts[++k] = couldSnooze ? "1" : "0";
        parts[++k] = ignoreIfCanceledSection ? "1" : "0";
        parts[++k] = firstSectionUseRtTime ? "1" : "0";
        parts[++k] = firstJourneySectionAlert ? "1" : "0";
        parts[++k] = String.valueOf(firstJourneySectionBeforeMinutes);
        parts[++k] = firstIvSectionAlert ? "1" : "0";

        parts[++k] = sectionUseRtTime ? "1" : "0";
        parts[++k] = journeySectionDepartureAlert ? "1" : "0";
        parts[++k] = String.valueOf(sectionDepartureBeforeMinutes);
        parts[++k] = journeySectionArrivalAlert ? "1" : "0";
        parts[++k] = String.valueOf(sectionArrivalBeforeMinutes);

        parts[++k] = lastSectionUseRtTime ? "1" : "0";
        parts[++k] = lastJourneySectionArrivalAlert ? "1" : "0";
        parts[++k] = String.valueOf(lastSectionArrivalBeforeMinutes);

        parts[++k] = checkOutAlert ? "1" : "0";
        parts[++k] = String.valueOf(checkOutBeforeMinutes);

       // The separator goes only between parts, for example "CONNECTION_REMINDER#=#0#=#0#=#1#=#…"
       // with no leading or trailing "#=#". The check relies on the type name being non-empty.
       for (String param : parts)
        {
            if (alertSettings.length() > 0) {
                alertSettings += "#=#";
            }
            alertSettings += param;
        }

        return alertSettings;
    }
}
