/*
 * Holds one alert configuration for a connection and its request: an alert type, boolean switches
 * and minute lead times. An instance can keep the field defaults, take resource-based defaults
 * through create, or be parsed from a string that serialize produced. serialize and the String
 * constructor share one fixed layout of 18 fields joined by "#=#", so a field added or moved must
 * change both at the same index. The getters and setters are plain field accessors; the two
 * stop-name getters and describeTime read through to the held connection.
 */
package de.talnolor.notification.data;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * represents the actual state of notificaion settings.
 */

public class AlertSettings {

    /**
     * Set once by either constructor; the stop-name getters and describeTime dereference it
     * without a null check.
     */
    public final Connection connection;

    public AlertType alertType;

    /**
     * These initializers stay in effect only with the type constructor. create overwrites every
     * switch and minute value except reminderMinutes, which keeps 5, and the String constructor
     * overwrites all of them.
     */
    public boolean activeConnectionAlert = true;

    public boolean reminderEnabled = true;

    public boolean transferAlert = true;

    public boolean platformAlert = true;

    public boolean boardEnabled = true;

    public int boardMinutes = 5;

    public boolean journeyAlert = false;

    public boolean liveUpdate = true;

    public boolean silent = false;

    public int reminderMinutes = 5;

    public boolean changeEnabled = true;

    public int changeMinutes = 5;

    public boolean sticky = true;

    public boolean leaveEnabled = true;

    public int leaveMinutes = 5;

    public boolean checkOutEnabled = false;

    public int checkOutMinutes = 0;

    /**
     * The request the alert belongs to, stored as given and returned by getRequest.
     */
    public final ConnectionRequest request;

    /**
     * Only stores the arguments, so every setting keeps its field initializer value; callers
     * wanting the resource-based defaults use create instead.
     */
    public AlertSettings(Connection connection, ConnectionRequest request, AlertType type) {
        this.alertType = type;
        this.request = request;
        this.connection = connection;
    }

    /**
     * Expects the 18-field layout written by serialize. AlertType.valueOf throws
     * IllegalArgumentException for an unknown name, Integer.parseInt throws NumberFormatException
     * for a non-number, and fewer than 18 fields raise ArrayIndexOutOfBoundsException.
     */
    public AlertSettings(Connection connection, ConnectionRequest request, String content) {
        this.connection = connection;
        this.request = request;
        String[] settingsArray = content.split("#=#");

        alertType = AlertType.valueOf(settingsArray[0]);
        // A flag is true only for the exact text "1"; any other value, such as "0" or "true",
        // reads as false.
        activeConnectionAlert = "1".equals(settingsArray[1]);
        reminderEnabled = "1".equals(settingsArray[2]);
        transferAlert = "1".equals(settingsArray[3]);
        platformAlert = "1".equals(settingsArray[4]);
        boardEnabled = "1".equals(settingsArray[5]);
        // Minute fields are parsed as signed ints with no range check, so a stored negative value
        // is accepted as is.
        boardMinutes = Integer.parseInt(settingsArray[6]);
        journeyAlert = "1".equals(settingsArray[7]);
        liveUpdate = "1".equals(settingsArray[8]);
        silent = "1".equals(settingsArray[9]);
        reminderMinutes = Integer.parseInt(settingsArray[10]);
        changeEnabled = "1".equals(settingsArray[11]);
        changeMinutes = Integer.parseInt(settingsArray[12]);
        sticky = "1".equals(settingsArray[13]);
        leaveEnabled = "1".equals(settingsArray[14]);
        leaveMinutes = Integer.parseInt(settingsArray[15]);
        checkOutEnabled = "1".equals(settingsArray[16]);
        checkOutMinutes = Integer.parseInt(settingsArray[17]);
    }

    public boolean getActiveConnectionAlert() {
        return activeConnectionAlert;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public void setCheckOutEnabled(boolean checkOutEnabled) {
        this.checkOutEnabled = checkOutEnabled;
    }

    public void setCheckOutMinutes(int checkOutMinutes) {
        this.checkOutMinutes = checkOutMinutes;
    }

    public int getCheckOutMinutes() {
        return checkOutMinutes;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Reads through the held connection's origin location with no null checks along the chain; the
     * arrival name below reads the destination the same way.
     */
    public String getDepartureStopName() {
        return connection.getOrigin().getLocation().getName();
    }

    public String getArrivalStopName() {
        return connection.getDestination().getLocation().getName();
    }

    public int getBoardMinutes() {
        return boardMinutes;
    }

    /**
     * Joins the formatted departure date and the origin's departure time with ", ", both formatted
     * by StringUtils using the given Context.
     */
    public String describeTime(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.getNiceDate(context, connection.getDepartureDate(), true, DateFormatType.NORMAL))
                .append(", ")
                .append(StringUtils.getStopTime(context, connection.getOrigin().getDepartureTime(), false));
        return sb.toString();
    }

    public boolean getLiveUpdate() {
        return liveUpdate;
    }

    public int getLeaveMinutes() {
        return leaveMinutes;
    }

    public ConnectionRequest getRequest() {
        return request;
    }

    public int getChangeMinutes() {
        return changeMinutes;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    public boolean isCheckOutEnabled() {
        return checkOutEnabled;
    }

    public boolean getReminderEnabled() {
        return reminderEnabled;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public boolean getJourneyAlert() {
        return journeyAlert;
    }

    public boolean getBoardEnabled() {
        return boardEnabled;
    }

    public boolean getPlatformAlert() {
        return platformAlert;
    }

    public boolean getTransferAlert() {
        return transferAlert;
    }

    public boolean getChangeEnabled() {
        return changeEnabled;
    }

    public boolean getSilent() {
        return silent;
    }

    public boolean getLeaveEnabled() {
        return leaveEnabled;
    }

    public boolean getSticky() {
        return sticky;
    }

    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled;
    }

    public void setJourneyAlert(boolean journeyAlert) {
        this.journeyAlert = journeyAlert;
    }

    public void setBoardEnabled(boolean boardEnabled) {
        this.boardEnabled = boardEnabled;
    }

    public void setBoardMinutes(int boardMinutes) {
        this.boardMinutes = boardMinutes;
    }

    public void setPlatformAlert(boolean platformAlert) {
        this.platformAlert = platformAlert;
    }

    public void setTransferAlert(boolean transferAlert) {
        this.transferAlert = transferAlert;
    }

    public void setChangeEnabled(boolean changeEnabled) {
        this.changeEnabled = changeEnabled;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setLeaveEnabled(boolean leaveEnabled) {
        this.leaveEnabled = leaveEnabled;
    }

    public void setLeaveMinutes(int leaveMinutes) {
        this.leaveMinutes = leaveMinutes;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setActiveConnectionAlert(boolean activeConnectionAlert) {
        this.activeConnectionAlert = activeConnectionAlert;
    }

    public void setChangeMinutes(int changeMinutes) {
        this.changeMinutes = changeMinutes;
    }

    public void setLiveUpdate(boolean liveUpdate) {
        this.liveUpdate = liveUpdate;
    }

    /**
     * joins all settings with "#=#" in the order read by the String constructor.
     */
    public final String serialize() {
        // Each index here must match the index parsed in the String constructor. Booleans become
        // "1" or "0" and minute values become their decimal text, e.g. boardMinutes 5 becomes "5".
        String[] settingsArray = new String[18];

        settingsArray[0] = alertType.toString();
        settingsArray[1] = activeConnectionAlert ? "1" : "0";
        settingsArray[2] = reminderEnabled ? "1" : "0";
        settingsArray[3] = transferAlert ? "1" : "0";
        settingsArray[4] = platformAlert ? "1" : "0";
        settingsArray[5] = boardEnabled ? "1" : "0";
        settingsArray[6] = String.valueOf(boardMinutes);
        settingsArray[7] = journeyAlert ? "1" : "0";
        settingsArray[8] = liveUpdate ? "1" : "0";
        settingsArray[9] = silent ? "1" : "0";
        settingsArray[10] = String.valueOf(reminderMinutes);
        settingsArray[11] = changeEnabled ? "1" : "0";
        settingsArray[12] = String.valueOf(changeMinutes);
        settingsArray[13] = sticky ? "1" : "0";
        settingsArray[14] = leaveEnabled ? "1" : "0";
        settingsArray[15] = String.valueOf(leaveMinutes);
        settingsArray[16] = checkOutEnabled ? "1" : "0";
        settingsArray[17] = String.valueOf(checkOutMinutes);

        StringBuilder output = new StringBuilder();

        // The separator goes before every element except the first. Because the enum name at index
        // 0 is never empty, the length check places exactly 17 separators among the 18 fields.
        for (String s : settingsArray) {
            if (output.length() > 0) {
                output.append("#=#");
            }
            output.append(s);
        }

        return output.toString();
    }

    public enum AlertType {
        DEFAULT,
        ACTIVE_CONNECTION_ALERT,
        CONNECTION_REMINDER;

        /**
         * Returns a new array on each call, in declaration order, so a caller may modify it
         * without affecting other callers.
         */
        public static AlertType[] getAll() {
            return new AlertType[]{DEFAULT, ACTIVE_CONNECTION_ALERT, CONNECTION_REMINDER};
        }
    }

    public static AlertSettings createActiveConnectionAlert(Context context, Connection connection, ConnectionRequest request) {
        return create(context, connection, request, AlertType.ACTIVE_CONNECTION_ALERT);
    }

    public static AlertSettings createConnectionReminder(Context context, Connection connection, ConnectionRequest request) {
        return create(context, connection, request, AlertType.CONNECTION_REMINDER);
    }

    /**
     * Starts from the type constructor and overwrites the settings with defaults. Four minute
     * values come from resource arrays, and each related switch is on only when its minute value
     * is above zero.
     */
    public static AlertSettings create(Context context, Connection connection, ConnectionRequest request, AlertType type) {
        AlertSettings settings = new AlertSettings(connection, request, type);

        //initial values from configuration
        int boardMinutes = readMinutes(context, R.array.haf_push_reminder_time_board_minutes, R.integer.haf_push_reminder_time_board_minutes_default_index);
        int changeMinutes = readMinutes(context, R.array.haf_push_reminder_time_change_minutes, R.integer.haf_push_reminder_time_change_minutes_default_index);
        int leaveMinutes = readMinutes(context, R.array.haf_push_reminder_time_leave_minutes, R.integer.haf_push_reminder_time_leave_minutes_default_index);
        int checkOutMinutes = readMinutes(context, R.array.haf_push_reminder_time_check_out_minutes, R.integer.haf_push_reminder_time_check_out_minutes_default_index);

        // E.g. a configured board time of 0 disables the board alert while still storing 0
        // minutes; a time of 10 enables it with 10.
        settings.setBoardEnabled(boardMinutes > 0);
        settings.setBoardMinutes(boardMinutes);

        settings.setChangeEnabled(changeMinutes > 0);
        settings.setChangeMinutes(changeMinutes);

        settings.setLeaveEnabled(leaveMinutes > 0);
        settings.setLeaveMinutes(leaveMinutes);

        settings.setCheckOutEnabled(checkOutMinutes > 0);
        settings.setCheckOutMinutes(checkOutMinutes);

        //fixed values, only the active connection alert depends on the AlertType
        settings.setActiveConnectionAlert(type == AlertType.ACTIVE_CONNECTION_ALERT);
        settings.setReminderEnabled(false);
        settings.setTransferAlert(true);
        settings.setPlatformAlert(false);
        settings.setJourneyAlert(false);
        settings.setLiveUpdate(false);
        settings.setSilent(false);
        settings.setSticky(false);

        return settings;
    }


    /**
     * Picks the entry at the configured default index from an integer array resource, e.g. array
     * {0, 5, 10} with index 1 yields 5. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int readMinutes(Context context, int timesArrayResId, int intIndexResId) {
        int[] timesInMinutes = context.getResources().getIntArray(timesArrayResId);
        int defaultIndex = context.getResources().getInteger(intIndexResId);
        return timesInMinutes[defaultIndex];
    }
}
