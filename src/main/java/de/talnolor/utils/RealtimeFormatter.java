/*
 * Turns scheduled and realtime minute values into display text for timetable views: styled
 * Spannables with delay colours, cancel strike-through and a realtime icon, plus plain strings for
 * accessibility descriptions. Public fields, set through the setters or by
 * RealtimeFormatterFactory, choose the delay format, styles, icon and colour resource, and are
 * read on each call. Countdown methods compute minutes from now against countdownReferenceDays and
 * fall back to the absolute-time methods when the countdown exceeds the configured limit or the
 * trip is canceled. Negative time values are treated as unknown, and getDelayColor maps a delay in
 * minutes to a colour through optional integer resources.
 */
package de.talnolor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;

/**
 * Formatter for realtime timetable delays in different types of text views or decorated strings. Instances can be
 * created from view attributes with {@link RealtimeFormatterFactory}.
 */
public class RealtimeFormatter {

    public static final String DELAY_COLOR_CONNECTION = "connection"; // default
    public static final String DELAY_COLOR_LIVEMAP = "livemap";
    public static final String DELAY_COLOR_STATIONTABLE = "stationtable";

    public final Context context;
    public boolean showDelay = true;
    /**
     * False until set, so canceled times are drawn like normal ones unless a caller enables this;
     * the factory defaults it to true.
     */
    public boolean showCancelation;
    public int delayTextStyleId;
    public int timeTextStyleId;
    public MainConfig.DelayedTimeFormat delayedTimeFormat;
    /**
     * When false, getFormattedTime puts the delay text on a new line below the time.
     */
    public boolean sameLineDelay = true;
    public int rtIconResId;
    /**
     * Inserted into the integer resource names haf_time_<value>_before, _intime, _toolate and
     * _unknown read by getDelayColor; only getFormattedTime passes this field, the other colour
     * paths always use DELAY_COLOR_CONNECTION.
     */
    public String delayColorResource;
    public int iconMaxSize;
    /**
     * Day reference handed to getCountDown together with a minute time; it stays 0 until
     * setCountdownReferenceDays is called.
     */
    public int countdownReferenceDays;

    public RealtimeFormatter(Context context) {
        this.delayColorResource = DELAY_COLOR_CONNECTION;
        // delay format will be MainConfig-defined value by default
        this.delayedTimeFormat = MainConfig.getInstance().getDelayedTimeFormat();
        // -1 (wrap content)
        this.iconMaxSize = -1;
        this.context = context;
    }

    /**
     * Minutes between now and the given day and time, as DateTimeValue.minutesFromNow reports
     * them, narrowed to int; callers treat a negative result as a past time.
     */
    public static int getCountDown(int refDays, int time) {
        DateTimeValue dt = new DateTimeValue(refDays, time);
        return (int) dt.minutesFromNow();
    }

    /**
     * Negative countdowns use the vor plurals and positive ones the in plurals, with the absolute
     * value as both plural quantity and format argument, so -5 and 5 both select the plural form
     * for 5; zero gives the fixed now string. The accessibility flag switches to the descr
     * resources meant for spoken text.
     */
    public final String getCountdownText(int countdown, boolean formatForAccessibility) {
        if (countdown < 0) {
            return context.getResources().getQuantityString(
                    formatForAccessibility ? R.plurals.haf_descr_stationlist_countdown_vor : R.plurals.haf_format_stationlist_countdown_vor_plural,
                    Math.abs(countdown),
                    Math.abs(countdown));
        }

        if (countdown == 0) {
            return context.getString(R.string.haf_format_stationlist_countdown_now);
        }

        return context.getResources().getQuantityString(
                formatForAccessibility ? R.plurals.haf_descr_stationlist_countdown_in : R.plurals.haf_format_stationlist_countdown_in,
                Math.abs(countdown),
                Math.abs(countdown));
    }

    public final String getDelayText(int delay) {
        if (delay > 0) {
            return context.getString(R.string.haf_descr_delay_positive, StringUtils.formatDurationMinutes(context, delay, StringUtils.DurationFormatType.LONG));
        } else if (delay < 0) {
            return context.getString(R.string.haf_descr_delay_negative, StringUtils.formatDurationMinutes(context, -delay, StringUtils.DurationFormatType.LONG));
        } else {
            // The in-time text gets a trailing space, unlike the two delay texts.
            return context.getString(R.string.haf_descr_in_time) + " ";
        }
    }

    /**
     * Returns two non-breaking spaces with the drawable spanned over the second one, so the first
     * stays as a gap before the icon; a zero id or a missing drawable yields an empty string.
     */
    public final Spannable getRealtimeIcon(int iconResId) {
        if (iconResId == 0) {
            return new SpannableString("");
        }
        Drawable icon = ContextCompat.getDrawable(context, iconResId);
        if (icon == null) {
            return new SpannableString("");
        } else {
            SpannableString ss = new SpannableString("\u00A0\u00A0");
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            // An iconMaxSize of 0 or more caps the icon only when one side exceeds it, and then
            // forces a square: a 48x32 icon with limit 24 is drawn 24x24, while a 20x20 icon keeps
            // its size.
            if (iconMaxSize > -1 && (icon.getIntrinsicWidth() > iconMaxSize || icon.getIntrinsicHeight() > iconMaxSize)) {
                icon.setBounds(0, 0, iconMaxSize, iconMaxSize);
            }
            ss.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }

    /**
     * Checks if the countdown is too long. If it's too long {@link #getTimeDescription(int, int)} (absolute time) will
     * be preferred. The limit is configurable and defaults to 90 minutes.
     *
     * @param countdown countdown in minutes until departure/arrival
     * @return true if countdown is too long
     */
    public final boolean isCountdownTooLong(int countdown) {
        // The limit is exclusive and applies to past and future alike: with the default 90,
        // countdowns of 90 and -90 still count as short, while 91 and -91 are too long.
        return Math.abs(countdown) > MainConfig.getInstance().getInt("MAX_COUNTDOWN_TIME", 90);
    }

    public String getCountdownDescription(int scheduledTime, int realTime) {
        if (scheduledTime < 0 && realTime < 0) {
            return "";
        }
        // The realtime value is preferred whenever known, so the countdown reflects the expected
        // rather than the planned time.
        int countdown = getCountDown(countdownReferenceDays, realTime >= 0 ? realTime : scheduledTime);
        if (isCountdownTooLong(countdown)) {
            return getTimeDescription(scheduledTime, realTime);
        } else {
            String countdownText = getCountdownText(countdown, true);
            // When a realtime value exists, a spoken marker for the realtime icon follows the
            // countdown text.
            return (realTime >= 0)
                    ? countdownText + " " + context.getString(R.string.haf_descr_stationtable_rt_icon_status)
                    : countdownText;
        }
    }

    /**
     * @param realTime          Real time int
     * @param scheduledTime     Scheduled time int
     * @param withApproximation prefix the delay with an approximation hint
     * @return Delay as string, empty if one of the times is unknown.
     */
    public String getDelayAsString(int realTime, int scheduledTime, boolean withApproximation) {
        // The difference comes from ConnectionUtils.minutesBetween with the realtime value first;
        // its sign picks the positive or negative format in the two-argument overload.
        if (realTime >= 0 && scheduledTime >= 0) {
            return getDelayAsString(ConnectionUtils.minutesBetween(realTime, scheduledTime), withApproximation);
        }
        return "";
    }

    public String getDelayAsString(int minutes, boolean withApproximation) {
        // A zero delay never gets the approximation prefix, so on-time reads without it.
        withApproximation = minutes == 0 ? false : withApproximation;

        Resources res = context.getResources();

        String approx = withApproximation ? res.getString(R.string.haf_delay_circa) : "";

        // greater than 0 = delay lower than 0 negative delay
        if (minutes >= 0) {
            return approx + res.getString(R.string.haf_delay_format_positive, minutes);
        }
        // The negative format receives the magnitude: -3 is formatted as 3 with the negative
        // resource.
        minutes *= -1;
        // return negative delay
        return approx + res.getString(R.string.haf_delay_format_negative, minutes);
    }

    /**
     * Both paths give the same result as the three-argument overload with DELAY_COLOR_CONNECTION,
     * which also returns a non-zero defaultColor unchanged; delayColorResource is not used here.
     */
    public int getDelayColor(int defaultColor, int delay) {
        if (defaultColor == 0) {
            return getDelayColor(defaultColor, delay, DELAY_COLOR_CONNECTION);
        }
        return defaultColor;
    }

    /**
     * Returns the delay color according to the provided delay.
     *
     * @param defaultColor  color that is used as default value. This parameter may be appropriate to pass a color
     *                      stored in a style attribute.
     * @param delayMinutes  delay to get color for. If the given value is {@link Integer#MIN_VALUE} then
     *                      <code>haf_connection_rt_unknown</code> is returned.
     * @param delayResource name of the resource listed in delay_colors.xml
     * @return <code>defaultColor</code> if it's not equals to zero (<code>Color.BLACK</code>), otherwise the color
     * defined in delay_colors.xml
     */
    @SuppressLint("DiscouragedApi")
    public int getDelayColor(int defaultColor, int delayMinutes, String delayResource) {
        if (defaultColor == 0) {
            // get the color from resource (mostly delay_colors.xml)
            Resources res = context.getResources();

            // For the unknown marker only the existence of the haf_time_<resource>_unknown integer
            // matters and its value is not read: present means the unknown colour, absent falls
            // back to the on-time colour.
            if (delayMinutes == Integer.MIN_VALUE) {
                int id = res.getIdentifier("haf_time_" + delayResource + "_unknown", "integer", context.getPackageName());

                if (id != 0) {
                    return ContextCompat.getColor(context, R.color.haf_connection_rt_unknown);
                } else {
                    return ContextCompat.getColor(context, R.color.haf_connection_ontime);
                }
            }

            // check for threshold values
            int earlierLimitInMinute = -1;
            // Built-in thresholds used when a resource is missing; getIdentifier returns 0 for a
            // missing name, which the > 0 checks below skip.
            int laterLimitInMinute = 0;
            int lateLimitInMinute = 1;
            int idBefore = res.getIdentifier("haf_time_" + delayResource + "_before", "integer", context.getPackageName());
            int idIntime = res.getIdentifier("haf_time_" + delayResource + "_intime", "integer", context.getPackageName());
            int idToolate = res.getIdentifier("haf_time_" + delayResource + "_toolate", "integer", context.getPackageName());
            if (idBefore > 0) {
                earlierLimitInMinute = res.getInteger(idBefore);
            }
            if (idIntime > 0) {
                laterLimitInMinute = res.getInteger(idIntime);
            }
            if (idToolate > 0) {
                lateLimitInMinute = res.getInteger(idToolate);
            }
            // Checks run from latest to earliest, so the first match wins. With the defaults -1, 0
            // and 1, a delay of 1 or more is too late, 0 is on time and -1 or less is early; the
            // later colour is unreachable because any delay above 0 is already at least 1. With
            // intime 2 and toolate 5, a delay of 3 gives later and 6 gives too late.
            if (delayMinutes >= lateLimitInMinute) {
                return ContextCompat.getColor(context, R.color.haf_connection_toolate);
            }
            if (delayMinutes > laterLimitInMinute) {
                return ContextCompat.getColor(context, R.color.haf_connection_later);
            }
            if (delayMinutes <= earlierLimitInMinute) {
                return ContextCompat.getColor(context, R.color.haf_connection_before);
            }
            return ContextCompat.getColor(context, R.color.haf_connection_ontime);
        }
        return defaultColor;
    }

    /**
     * Empty when both times are unknown. Canceled trips and countdowns beyond the limit are shown
     * as absolute time via getFormattedTime, where strike-through and delay colour are applied;
     * otherwise the countdown is followed by the realtime icon if a realtime value exists.
     */
    public Spannable getFormattedCountdown(int scheduledTime, int realTime, boolean withApproximation, boolean isCanceled, int defaultDelayTextColor) {
        if (scheduledTime < 0 && realTime < 0) {
            return new SpannableStringBuilder();
        }
        int countdown = getCountDown(countdownReferenceDays, realTime >= 0 ? realTime : scheduledTime);
        if (isCountdownTooLong(countdown) || isCanceled) {
            return getFormattedTime(scheduledTime, realTime, withApproximation, isCanceled, defaultDelayTextColor);
        } else {
            return getFormattedCountdown(countdown, realTime >= 0);
        }
    }

    public Spannable getFormattedKidsDelay(int scheduledTime, int realTime, boolean withApproximation,
                                           boolean longFormat, int defaultDelayTextColor) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        // Nothing is written unless both times are known, so the result is otherwise empty.
        if (scheduledTime >= 0 && realTime >= 0) {
            int minutes = ConnectionUtils.minutesBetween(realTime, scheduledTime);
            String approx = withApproximation ? context.getString(R.string.haf_delay_circa) : "";
            Resources res = context.getResources();
            // On time uses its own text without the approximation prefix; late and early texts get
            // the prefix and the delay magnitude.
            if (minutes == 0) {
                sb.append(longFormat ? context.getString(R.string.haf_kids_delay_format_intime_long) : context.getString(R.string.haf_kids_delay_format_intime_short));
            } else if (minutes > 0) {
                sb.append(approx).append(longFormat ? res.getQuantityString(R.plurals.haf_kids_delay_format_positive_long, minutes, minutes) : context.getString(R.string.haf_kids_delay_format_positive_short, minutes));
            } else {
                sb.append(approx).append(longFormat ? res.getQuantityString(R.plurals.haf_kids_delay_format_negative_long, minutes, -minutes) : context.getString(R.string.haf_kids_delay_format_negative_short, -minutes));
            }

            // The colour covers the whole text and always uses the connection thresholds, not
            // delayColorResource.
            int delayColor = getDelayColor(defaultDelayTextColor, minutes, DELAY_COLOR_CONNECTION);
            sb.setSpan(new ForegroundColorSpan(delayColor), 0, sb.length(), 0);
        }

        return sb;
    }

    /**
     * @param scheduledTime scheduled time
     * @param realTime real time
     * @param withApproximation decide whether to show one the calculated delay in minutes or the approximation as well
     * @param isCanceled is connection cancelled
     * @return formatted time string
     */
    public Spannable getFormattedTime(int scheduledTime, int realTime, boolean withApproximation,
                                           boolean isCanceled, int defaultDelayTextColor) {
        // Use SpannableStringBuilder instead of SpannableString
        // because we may change length of the text
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // if only the real time is known, it is formatted like REAL_ICON
        MainConfig.DelayedTimeFormat delayedTimeFormat = this.delayedTimeFormat;
        // With only a realtime value there is nothing to compare, so REAL_ICON applies to this
        // call only; the field keeps its value.
        if(scheduledTime < 0 && realTime >= 0) {
            delayedTimeFormat = MainConfig.DelayedTimeFormat.REAL_ICON;
        }
        // use the real time for REAL_ICON, otherwise the scheduled time
        sb.append(StringUtils.getStopTime(
                context,
                delayedTimeFormat == MainConfig.DelayedTimeFormat.REAL_ICON && realTime >= 0 ? realTime : scheduledTime,
                true)
        );

        // The time style spans just the time text appended so far; text added later lies outside
        // this span.
        sb.setSpan(new TextAppearanceSpan(context, timeTextStyleId), 0, sb.length(), Spannable.SPAN_PRIORITY);

        // Cancellation takes precedence over the delay: the whole time gets the cancel colour and
        // strike-through, and no delay text is added.
        if (isCanceled && showCancelation) {
            int errorColor = ContextCompat.getColor(context, R.color.haf_connection_cancel);
            sb.setSpan(new ForegroundColorSpan(errorColor), 0, sb.length(), 0);
            sb.setSpan(new StrikethroughSpan(), 0, sb.length(), 0);
        } else if (showDelay) {
            String delayText;
            if (delayedTimeFormat == MainConfig.DelayedTimeFormat.SCHEDULED_REAL) {
                // show the absolute time
                delayText = StringUtils.getStopTime(context, realTime, false);
            } else {
                // show the delay in minutes
                delayText = getDelayAsString(realTime, scheduledTime, withApproximation);
            }

            // An empty delay text, as getDelayAsString returns when either time is unknown,
            // suppresses everything below, including the icon; because REAL_ICON takes its text
            // from getDelayAsString, its icon appears only when both times are known.
            if (delayText.length() > 0) {
                if (!sameLineDelay) {
                    sb.append("\n");
                }
                // REAL_ICON already shows the realtime value as the main time, so only the icon
                // marks it and the delay text itself is not appended.
                if (delayedTimeFormat == MainConfig.DelayedTimeFormat.REAL_ICON) {
                    // display the real time icon only
                    sb.append(getRealtimeIcon(rtIconResId));
                } else {
                    // separate the real time from the scheduled time on the same line
                    if (sameLineDelay && delayedTimeFormat == MainConfig.DelayedTimeFormat.SCHEDULED_REAL) {
                        // Only the absolute realtime value needs a separating space on the same
                        // line; minute delay texts are appended directly.
                        sb.append(" ");
                    }
                    sb.append(delayText);
                    if (delayTextStyleId > 0) {
                        // The start is computed back from the end so the span covers exactly the
                        // delay text, excluding the space or line break before it.
                        sb.setSpan(new TextAppearanceSpan(context, delayTextStyleId), sb.length() - delayText.length(), sb.length(), 0);
                    }
                    int delayColor = getDelayColor(defaultDelayTextColor, ConnectionUtils.minutesBetween(realTime, scheduledTime), delayColorResource);
                    // The colour compares the two times even in SCHEDULED_REAL, using the
                    // thresholds named by delayColorResource.
                    sb.setSpan(new ForegroundColorSpan(delayColor), sb.length() - delayText.length(), sb.length(), 0);
                }
            }
        }
        return sb;
    }

    /**
     * Visual countdown using the non-accessibility plurals, optionally followed by the realtime
     * icon from rtIconResId.
     */
    public Spannable getFormattedCountdown(int countdown, boolean withRealTimeIcon) {
        // Use SpannableStringBuilder instead of SpannableString
        // because we may change length of the text
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString spannable = SpannableString.valueOf(getCountdownText(countdown, false));
        sb.append(spannable);
        if (withRealTimeIcon) {
            sb.append(getRealtimeIcon(rtIconResId));
        }
        return sb;
    }

    public String getTimeDescription(int scheduledTime, int realTime) {
        // The planned text is the scheduled time when known, else the realtime value; a realtime
        // text is only built when a scheduled time exists, so a lone realtime value is described
        // as a plain time.
        String planned = StringUtils.getStopTime(context, scheduledTime >= 0 ? scheduledTime : realTime, false);
        String real = scheduledTime >= 0 ? StringUtils.getStopTime(context, realTime, false) : "";
        String result = planned;

        // The delay counts as 0 unless both times are known.
        int delay = scheduledTime >= 0 && realTime >= 0 ? ConnectionUtils.minutesBetween(realTime, scheduledTime) : 0;

        if (!real.isEmpty()) {
            // just show the real estimated time in case of REAL_ICON
            if (delayedTimeFormat == MainConfig.DelayedTimeFormat.REAL_ICON) {
                result = context.getString(R.string.haf_descr_estimated_time, real);
            } else if (delay == 0 || delayedTimeFormat == MainConfig.DelayedTimeFormat.SCHEDULED_DELAY) {
                // A zero delay is checked before SCHEDULED_REAL, so an on-time trip reads as
                // planned time plus the in-time text instead of two equal times.
                result = context.getString(R.string.haf_descr_time_with_delay, planned, getDelayText(delay));
            } else if (delayedTimeFormat == MainConfig.DelayedTimeFormat.SCHEDULED_REAL) {
                result = context.getString(R.string.haf_descr_scheduled_estimated_time, planned, real);
            } else {
                // Any other format yields an empty description.
                result = "";
            }
        }

        return result;

    }

    public void setCountdownReferenceDays(int refDays) {
        this.countdownReferenceDays = refDays;
    }

    public void setDelayColorResource(String delayColorResource) {
        this.delayColorResource = delayColorResource;
    }

    public void setDelayTextStyleId(int delayTextStyleId) {
        this.delayTextStyleId = delayTextStyleId;
    }

    public void setDelayedTimeFormat(MainConfig.DelayedTimeFormat delayedTimeFormat) {
        this.delayedTimeFormat = delayedTimeFormat;
    }

    public void setIconMaxSize(int iconMaxSize) {
        this.iconMaxSize = iconMaxSize;
    }

    public void setRtIconResId(int rtIconResId) {
        this.rtIconResId = rtIconResId;
    }

    public void setSameLineDelay(boolean sameLineDelay) {
        this.sameLineDelay = sameLineDelay;
    }

    public void setShowCancelation(boolean showCancelation) {
        this.showCancelation = showCancelation;
    }

    public void setShowDelay(boolean showDelay) {
        this.showDelay = showDelay;
    }

    public void setTimeTextStyleId(int timeTextStyleId) {
        this.timeTextStyleId = timeTextStyleId;
    }
}
