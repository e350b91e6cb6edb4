package de.talnolor.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.BaimAware;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.Alert;
import de.talnolor.notification.storage.ChannelDatabase;
import de.talnolor.utils.extension.DateFormatType;

public class PushUtils {

    /**
     * Push-Channels: Build the text naming the active channels, f.e. for subscription details.
     *
     * @param c the context to be used for localization
     * @param abo the subscription from which the channels are read
     * @return the text of the active channels, empty if there are none or channel management is disabled
     */
    public static String getActiveChannelsText(Context c, PushAbo abo) {
        StringBuilder activeChannelText = new StringBuilder();

        // Only when channel management is enabled and at least one channel id is subscribed.
        // Otherwise the result is empty.
        if (MainConfig.getInstance().isPushChannelManagementEnabled() && abo.getSubscribedChannelIds().size() > 0) {
            int channelCounter = 0;
            for (Alert channel : ChannelDatabase.loadChannels(c, abo.getSubscribedChannelIds())) {
                // Prepend comma before the next element. Needed for each additional element.
                activeChannelText.append(channelCounter == 0 ? "" : ", ").append(channel.getName());
                channelCounter++;
            }
            // The comma-joined channel names are inserted into the localized sentence.
            return c.getResources().getString(R.string.haf_push_active_channel, activeChannelText.toString());
        }

        return "";
    }

    /**
     * Returns then only if every entry of expected equals the one at the same index in actual.
     * actual must be at least as long as expected.
     */
    public static String ifWeekdaysMatch(boolean[] expected, boolean[] actual, String then) {
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != actual[i]) {
                return "";
            }
        }
        return then;
    }

    public static String getAddInfo(Context context, PushAbo abo) {
        DateTimeValue date = null;

        if (abo instanceof JourneyPushAbo) {
            JourneyPushAbo jpAbo = (JourneyPushAbo) abo;
            if (jpAbo.getJourneyDepartureTime() != null) {
                date = jpAbo.getJourneyDepartureTime();
            }
        }

        // Date priority is the journey departure time, then the BaimAware request date. Without
        // either, only the channel text is returned.
        if (abo instanceof BaimAware && date == null) {
            BaimAware baimAware = (BaimAware) abo;
            date = baimAware.getReqParams().getDate();
        } else if (date == null) {
            return getActiveChannelsText(context, abo);
        }

        boolean[] matchedDays = abo.getSelectedWeekdays();
        StringBuilder sb = new StringBuilder();
        // Indexed like the selected-weekday array, where index 0 is the first day of the
        // Monday-to-Friday pattern.
        String[] weekdaysShort = context.getResources().getStringArray(R.array.haf_push_weekdays_text_short_array);

        // MONDAY_TO_FRIDAY
        String weekdaysMondayToFriday = ifWeekdaysMatch(new boolean[]{true, true, true, true, true, false, false}, matchedDays, context.getResources().getString(R.string.haf_push_repeat_short_monday_to_friday));
        sb.append(weekdaysMondayToFriday);

        // EVERY_DAY
        if (sb.length() == 0) {
            String weekdaysEveryDay = ifWeekdaysMatch(new boolean[]{true, true, true, true, true, true, true}, matchedDays, context.getResources().getString(R.string.haf_push_repeat_short_every_day));
            sb.append(weekdaysEveryDay);
        }

        // SINGLE DAYS
        if (sb.length() == 0) {
            for (int i = 0; i < matchedDays.length; i++) {
                if (matchedDays[i]) {
                    sb.append(sb.length() == 0 ? "" : ", ");
                    sb.append(weekdaysShort[i]);
                }
            }
        }

        if (date != null) {
            if (sb.length() == 0) { // append the date if no weekdays are available for the alarm
                // Without any selected weekday the date replaces the weekday text; the time
                // follows in either case, e.g. "Mo, Tu, 08:15".
                sb = new StringBuilder(StringUtils.getNiceDate(context, date, true, DateFormatType.NORMAL));
            }
            sb.append(", ").append(StringUtils.getNiceTime(context, date));
        }

        // Interval abos with a positive interval add the end time, which is the start plus the
        // interval. The date is copied first so it is not changed.
        if (abo instanceof IntervalPushAbo && ((IntervalPushAbo) abo).getReqParams().getPeriod() > 0 && date != null) {
            IntervalPushAbo ipAbo = (IntervalPushAbo) abo;
            sb.append("-").append(StringUtils.getNiceTime(context, new DateTimeValue(date).plusMinutes2(ipAbo.getReqParams().getPeriod())));
        } else if (abo instanceof JourneyPushAbo) {
            JourneyPushAbo journeyAbo = (JourneyPushAbo) abo;
            sb.append(", ").append(journeyAbo.getJourney().getProduct().getName());
        }

        // Appended without a separator.
        sb.append(getActiveChannelsText(context, abo));

        return sb.toString();
    }

    /**
     * Get the explicit mode for the given abo: 1 for connection, 2 for interval, 4 for journey, 8 for region and 0
     * otherwise.
     */
    public static int getModeForAbo(PushAbo zugubo) {
        // Checked in this order, so an abo matching several types gets the value of the first
        // match. The values are distinct bits.
        if (zugubo instanceof ConnectionPushAbo) {
            return 1;
        } else if (zugubo instanceof IntervalPushAbo) {
            return 2;
        } else if (zugubo instanceof JourneyPushAbo) {
            return 4;
        } else if (zugubo instanceof RegionPushAbo) {
            return 8;
        }

        return 0;
    }

    /**
     * Show user feedback when the minimally necessary data from the user is missing for some operation. E.g. cannot
     * send a push request if user does not enter a destination and a date
     *
     * @param context the context used to show dialog
     * @param toast   show a toast notification or a dialog where the user has to confirm the message by click on ok?
     */
    public static void showMissingDataMessage(Context context, boolean toast) {
        int errMsgId = R.string.haf_error_push_missing_data;

        if (toast) {
            UiUtils.showToast(context, errMsgId);
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(errMsgId)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show();
        }
    }

}
