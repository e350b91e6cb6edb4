@file:JvmName("DateTimeExt")

package de.talnolor.utils.extension

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.plus
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Converts a [ZonedDateTime] to a localized date string.
 *
 * @param context The context used for retrieving the date format resources.
 * @param format The type of date format to use (e.g., NORMAL, SHORT, LONG). Defaults to [DateFormatType.NORMAL].
 * @param absoluteOnly Indicates whether only the absolute date format should be used, ignoring relative descriptions (e.g., "today", "tomorrow"). Defaults to `false`.
 * @param continued Indicates whether the date is part of a continued description. Defaults to `false`.
 * @return A [String] representation of the date based on the provided format and context.
 */
@JvmOverloads
fun ZonedDateTime.getDateString(
    context: Context,
    format: DateFormatType = DateFormatType.NORMAL,
    absoluteOnly: Boolean = false,
    continued: Boolean = false,
): String {
    return getDateText(format, absoluteOnly, continued).get(context).toString()
}

/**
 * Converts a [ZonedDateTime] to a localized date text.
 *
 * @param format The type of date format to use (e.g., NORMAL, SHORT, LONG). Defaults to [DateFormatType.NORMAL].
 * @param absoluteOnly Indicates whether only the absolute date format should be used, ignoring relative descriptions (e.g., "today", "tomorrow"). Defaults to `false`.
 * @param continued Indicates whether the date is part of a continued description. Defaults to `false`.
 * @return A [Text] representing the localized date.
 */
fun ZonedDateTime.getDateText(
    format: DateFormatType = DateFormatType.NORMAL,
    absoluteOnly: Boolean = false,
    continued: Boolean = false,
): Text {
    // DateFormatType values not listed here use the normal date pattern.
    val pattern = when (format) {
        DateFormatType.DESCRIPTION -> R.string.haf_descr_date_format
        DateFormatType.SHORT -> R.string.haf_date_format_short
        DateFormatType.SHORT_NODAY -> R.string.haf_date_format_short_noday
        DateFormatType.VERY_SHORT -> R.string.haf_date_format_xshort
        DateFormatType.LONG -> R.string.haf_date_format_long
        else -> R.string.haf_date_format
    }
    // The pattern is a string resource resolved at get(context). The date is formatted with the
    // context's first configured locale.
    val dateText = Text.Combine(Text.FromResource(pattern)) { context, list ->
        DateTimeFormatter.ofPattern(list.first().toString())
            .withLocale(context.resources.configuration.locales[0])
            .format(this)
    }
    // Absolute-only output skips reading the current time.
    if (absoluteOnly) {
        return dateText
    }
    val now = DateTimeUtils.newDateTime()
    // Compares calendar dates, each in its own zone, ignoring time of day. If now is the 5th at
    // 23:50 and this is the 6th at 00:10, days is 1, which gives "tomorrow".
    val days = ChronoUnit.DAYS.between(now.toLocalDate(), this.toLocalDate())
    // Only yesterday, today and tomorrow get a relative prefix. Any other distance keeps the
    // absolute date alone.
    val prefixText: Text? = when (days) {
        0L -> {
            if (continued) {
                Text.FromResource(R.string.haf_date_today_cont)
            } else {
                Text.FromResource(R.string.haf_date_today)
            }
        }
        1L -> {
            if (continued) {
                Text.FromResource(R.string.haf_date_tomorrow_cont)
            } else {
                Text.FromResource(R.string.haf_date_tomorrow)
            }
        }
        -1L -> {
            if (continued) {
                Text.FromResource(R.string.haf_date_yesterday_cont)
            } else {
                Text.FromResource(R.string.haf_date_yesterday)
            }
        }
        else -> null
    }

    // Continued text uses its own combining resource, so the prefix and date can be joined
    // differently mid-sentence.
    return if (prefixText != null) {
        if (continued) {
            Text.FromResource(R.string.haf_date_format_prefer_relative_only, prefixText, dateText)
        } else {
            Text.FromResource(R.string.haf_date_format_combined, prefixText, dateText)
        }
    } else {
        dateText
    }
}

/**
 * Converts a [ZonedDateTime] to a localized time string.
 *
 * @param context The context used for resolving the time text.
 * @return A [String] representation of the time based on the user's locale and preferred 12/24 hour format.
 */
fun ZonedDateTime.getTimeString(
    context: Context,
): String {
    return getTimeText().get(context).toString()
}

/**
 * Converts a [ZonedDateTime] to a localized time text.
 *
 * @return A [Text] representing the localized time.
 */
fun ZonedDateTime.getTimeText(): Text {
    // The 24-hour setting is read when the Text is built. Later changes to it do not affect an
    // existing Text.
    val textFormatForStyle = Text.FromResource(if (MainConfig.getInstance().is24HourTime()) R.string.haf_time_format_24 else R.string.haf_time_format_12)
    val timeText = Text.Combine(textFormatForStyle) { context, list ->
        DateTimeFormatter.ofPattern(list.first().toString())
            .withLocale(context.resources.configuration.locales[0])
            .format(this)
    }
    return if (MainConfig.getInstance().is24HourTime()) {
        timeText
    } else {
        // Hours 0–11 are AM and 12–23 are PM, so 00:30 is AM and 12:30 is PM.
        val amPm = if (this.hour < 12) {
            R.string.haf_time_am
        } else {
            R.string.haf_time_pm
        }

        // The AM/PM marker comes from its own resource and is appended after the formatted time.
        timeText + amPm
    }
}

/** [getTimeText] in property form. */
@get:JvmName("timeText")
val ZonedDateTime.timeText: Text
    get() = getTimeText()
