/*
 * Builds the text for sharing a connection and starts the export. share calls fillExportContent,
 * which chooses texts by the item's type: SMS gets a one-line short message as its body, mail gets
 * a long title and the full section text, and calendar gets a shorter title and the same full
 * text. After that, the item's own send delivers the content. The context is held weakly; if it
 * has already been released, share does nothing.
 */
package de.talnolor.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Platform;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.extension.DateFormatType;

import java.lang.ref.WeakReference;

public class ExportHelper {

    /**
     * Held as a weak reference so the helper does not keep a context alive. share must check for
     * null before each use.
     */
    public final WeakReference<Context> contextRef;

    public ExportHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Writes one block per section: an optional number, the header line, a product line for
     * journey sections, and departure and arrival lines. Blocks are separated by a blank line, and
     * the final newline is trimmed so the text ends on content.
     */
    public static void appendSections(Context context, Connection connection, StringBuilder result) {
        for (int i = 0; i < connection.getSectionCount(); i++) {
            final ConSection section = connection.getSection(i);
            // Numbering such as "2)" followed by two tabs is added only when there is more than
            // one section. A single-section connection gets no prefix.
            if (connection.getSectionCount() > 1) {
                result.append(i + 1);
                result.append(")\t\t");
            }

            // section header
            result.append(StringUtils.getConSectionHeaderText(context, section));
            result.append("\n");

            boolean isJourneySection = section instanceof JourneyConSection;
            if (isJourneySection) {
                String productName = ((JourneyConSection) section).getJourney().getProduct().getName();
                // A null product name or the placeholder "---" produces no product line.
                if (productName != null && !productName.equals("---")) {
                    result.append("-> ").append(productName).append("\n");
                }
            }

            // departure details
            if (isJourneySection || i == 0 || i == connection.getSectionCount() - 1) {
                result.append(context.getString(R.string.haf_share_departure_long,
                        StringUtils.getStopTime(context, section.getOrigin().getDepartureTime(), false),
                        section.getOrigin().getLocation().getName()));

                Platform platform = section.getOrigin().getDeparturePlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                    result.append(", ").append(StringUtils.formatPlatformLong(context, platform, R.string.haf_share_platform_long));
                }
                result.append("\n");

                // arrival details
                result.append(context.getString(R.string.haf_share_arrival_long,
                        StringUtils.getStopTime(context, section.getDestination().getArrivalTime(), false),
                        section.getDestination().getLocation().getName()));
                Platform platformArrival = section.getDestination().getArrivalPlatform();
                if (platformArrival != null && !TextUtils.isEmpty(platformArrival.getDisplayName())) {
                    result.append(", ").append(StringUtils.formatPlatformLong(context, platformArrival, R.string.haf_share_platform_long));
                }
                result.append("\n");
            }

            // blank line between sections
            if (i != connection.getSectionCount() - 1) {
                result.append("\n");
            }
        }

        // remove line break at end of string, if existent
        if (result.lastIndexOf("\n") == result.length() - 1) {
            result.deleteCharAt(result.length() - 1);
        }
    }

    public static String buildShareText(Context context, Connection connection) {
        StringBuilder result = new StringBuilder();
        appendHeader(result, context, connection);
        appendSections(context, connection, result);

        return result.toString();
    }

    public static void appendHeader(StringBuilder result, Context context, Connection connection) {
        // The header format receives three values: the short departure date, the transfer count
        // and the formatted total duration.
        result.append(context.getString(R.string.haf_share_message_header,
                StringUtils.getNiceDate(context, connection.getDepartureDate(), true, DateFormatType.SHORT_NODAY),
                connection.getTransferCount(),
                StringUtils.formatDurationPdb(context, connection.getDuration(), StringUtils.DurationFormatType.NORMAL)));
    }

    public static String buildShortMessage(Context context, Connection connection) {
        StringBuilder result = new StringBuilder();

        // The first and last useful section indexes frame the whole message. If the helper returns
        // null, both fall back to 0: departure and arrival then come from the first section, and
        // the via loop below runs zero times.
        int[] usefulIndexes = ConnectionUtils.firstAndLastStopIndexes(connection);
        if (usefulIndexes == null) {
            usefulIndexes = new int[]{0, 0};
        }

        ConSection section0 = connection.getSection(usefulIndexes[0]);
        result.append(
                context.getString(R.string.haf_share_departure_prefix_short,
                        StringUtils.getNiceDate(context, connection.getDepartureDate(), true, DateFormatType.SHORT_NODAY), section0.getOrigin().getLocation().getName()));

        result.append(" (");
        // The section name appears before the departure time only when it is not empty, for
        // example "(name, time, platform)".
        if (!TextUtils.isEmpty(section0.getName())) {
            result.append(section0.getName()).append(", ");
        }

        result
                .append(context.getString(R.string.haf_share_departure_short,
                        StringUtils.getStopTime(context, section0.getOrigin().getDepartureTime(), false)));

        Platform platform0 = section0.getOrigin().getDeparturePlatform();
        if (platform0 != null && !TextUtils.isEmpty(platform0.getDisplayName())) {
            result.append(", ").append(StringUtils.formatPlatform(context, platform0, R.string.haf_share_platform_short));
        }
        result.append(") ");


        ConSection section1 = connection.getSection(usefulIndexes[1]);
        result.append(
                context.getString(R.string.haf_share_arrival_prefix_short,
                        section1.getDestination().getLocation().getName()));

        result.append(" (");
        result.append(context.getString(R.string.haf_share_arrival_short,
                StringUtils.getStopTime(context, section1.getDestination().getArrivalTime(), false)));

        Platform platform1 = section1.getDestination().getArrivalPlatform();
        if (platform1 != null && !TextUtils.isEmpty(platform1.getDisplayName())) {
            result.append(", ").append(StringUtils.formatPlatform(context, platform1, R.string.haf_share_platform_short));
        }
        result.append(")");


        boolean isFirstVia = true;
        // Scans the sections after the first useful one, up to and including the last. Each
        // section with change info becomes a via entry showing its origin, name, departure time
        // and optional platform. The first entry uses via_1 after ", " and later ones use via_n.
        // Each entry ends with a space.
        for (int i = usefulIndexes[0] + 1; i <= usefulIndexes[1]; i++) {
            if (connection.getSection(i).hasChangeInfo()) {
                ConSection currentVia = connection.getSection(i);
                if (isFirstVia) {
                    result.append(", ").append(context.getString(R.string.haf_share_via_1, currentVia.getOrigin().getLocation().getName())).append(" ");
                    isFirstVia = false;
                } else {
                    result.append(context.getString(R.string.haf_share_via_n, currentVia.getOrigin().getLocation().getName())).append(" ");
                }

                result.append("(").append(currentVia.getName()).append(", ").append(context.getString(R.string.haf_share_departure_short,
                        StringUtils.getStopTime(context, currentVia.getOrigin().getDepartureTime(), false)));

                Platform platformVia = currentVia.getOrigin().getDeparturePlatform();
                if (platformVia != null && !TextUtils.isEmpty(platformVia.getDisplayName())) {
                    result.append(", ").append(StringUtils.formatPlatform(context, platformVia, R.string.haf_share_platform_short));
                }
                result.append(") ");
            }
        }

        return result.toString();
    }

    /**
     * The title format receives six arguments: origin, destination, short date, the departure time
     * formatted as a nice time, and the departure and arrival stop times. The lint suppression
     * quiets argument-count checks on this format string.
     */
    @SuppressLint("StringFormatMatches")
    public static String buildShareTitle(Context context, Connection connection) {
        return context.getString(R.string.haf_share_title_long,
                connection.getOrigin().getLocation().getName(),
                connection.getDestination().getLocation().getName(),
                StringUtils.getNiceDate(context, connection.getDepartureDate(), true, DateFormatType.SHORT_NODAY),
                StringUtils.getNiceTime(context, new DateTimeValue(0, connection.getOrigin().getDepartureTime())),
                StringUtils.getStopTime(context, connection.getOrigin().getDepartureTime(), false),
                StringUtils.getStopTime(context, connection.getDestination().getArrivalTime(), false));
    }

    /**
     * The calendar title uses only origin, destination and the departure time as a nice time. The
     * date is left out because the calendar event already carries it.
     */
    @SuppressLint("StringFormatMatches")
    public static String buildCalendarTitle(Context context, Connection connection) {
        return context.getString(R.string.haf_share_title_long_calendar,
                connection.getOrigin().getLocation().getName(),
                connection.getDestination().getLocation().getName(),
                StringUtils.getNiceTime(context, new DateTimeValue(0, connection.getOrigin().getDepartureTime())));
    }

    public void share(ExportItem exportItem) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Filling and sending share a single try, so a failure in either one shows the generic
        // export-failed toast instead of propagating to the caller.
        try {
            fillExportContent(context, exportItem);
            exportItem.send(context);
        } catch (Exception e) {
            UiUtils.showToast(context, context.getString(R.string.haf_export_failed));
        }
    }

    public final void fillExportContent(Context context, ExportItem exportItem) {
        // An item built from a location has no journey and keeps its existing subject and body,
        // which are null unless set elsewhere.
        if (exportItem.getJourney() == null) {
            return;
        }
        switch (exportItem.getType()) {
            case SMS:
                exportItem.setBody(buildShortMessage(context, exportItem.getJourney()));
                break;
            case MAIL:
                exportItem.setSubject(buildShareTitle(context, exportItem.getJourney()));
                exportItem.setBody(buildShareText(context, exportItem.getJourney()));
                break;
            case CALENDAR:
                exportItem.setSubject(buildCalendarTitle(context, exportItem.getJourney()));
                exportItem.setBody(buildShareText(context, exportItem.getJourney()));
                break;
            // Any other share type is left unchanged.
            default:
                break;
        }
    }
}
