/*
 * Builds the texts, icon and message adapters for a station board entry, choosing departure or
 * arrival data of the entry's stop through the isDeparture flag. createContentDescription chains
 * private append helpers in a fixed order onto one builder to form a single accessibility
 * description. Message adapters depend on whether message tagging is enabled in TalnolorConfig.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.accessibility.GeneralAccessibilityUtils;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.ui.adapter.MessageHeadAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class EntryFormatter {

    /**
     * The constructor is private, so instances are only made through this factory.
     */
    public static EntryFormatter create(@NonNull Context context) {
        return new EntryFormatter(context);
    }

    private final Context context;

    private EntryFormatter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @return The platform text that should be shown to the user, or null, if no text should be shown.
     */
    @Nullable
    public String createPlatformText(@Nullable Stop stop, boolean isDeparture) {
        String platform = null;
        if (stop != null) {
            platform = StringUtils.formatPlatform(context,
                    isDeparture ? stop.getDeparturePlatform() : stop.getArrivalPlatform(),
                R.string.haf_descr_platform);
        }
        return platform;
    }

    /**
     * @return The formatted station name for the given stop.
     */
    @NonNull
    public String createStopName(@NonNull Stop stop, boolean isDeparture) {
        return context.getResources().getString(
            isDeparture ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station,
            stop.getLocation().getName()
        );
    }

    /**
     * @return The formatted journey direction, or null if no direction should be displayed.
     */
    @Nullable
    public CharSequence createDirectionText(@Nullable StationTableEntry entry, boolean isDeparture) {
        CharSequence directionText = null;
        if (entry != null) {
            directionText = StringUtils.getJourneyDirection(context, entry, isDeparture);
        }
        return directionText;
    }

    /**
     * @return The {@link Drawable} for the product icon of the given entry, or null if no icon should be shown.
     */
    @Nullable
    public Drawable createProductIcon(@Nullable StationTableEntry entry) {
        if (entry != null) {
            return new ProductResourceProvider(context, entry).getDrawable();
        }
        return null;
    }

    /**
     * @return The {@link MessageRepresentationAdapter} for the messages of the given entry, or null if there is no entry.
     */
    @Nullable
    public MessageRepresentationAdapter createMessageAdapter(@Nullable StationTableEntry entry) {
        MessageRepresentationAdapter messageHead = null;
        if (entry != null) {
            TalnolorConfig talnolorConfig = TalnolorConfig.getInstance();
            if (talnolorConfig.isMessageTaggingEnabled()) {
                MessageConfiguration stationBoardJourney = MessageConfiguration
                    .getInstance(context)
                    .getConfiguration("StationBoardJourney");

                messageHead = new TagAwareMessageRepresentationAdapter<>(context, stationBoardJourney, entry.getStop(), false);
            } else {
                messageHead = new MessageHeadAdapter<>(context, entry.getStop());
            }
        }
        return messageHead;
    }

    @Nullable
    public MessageRepresentationAdapter createMessageIconAdapter(@Nullable StationTableEntry entry) {
        if (entry != null && TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            MessageConfiguration stationBoardJourneyInfoConf = MessageConfiguration
                .getInstance(context)
                .getConfiguration("StationBoardJourneyInfo");

            return new TagAwareMessageRepresentationAdapter<>(context, stationBoardJourneyInfoConf, entry
                .getStop(), false);
        }
        return null;
    }

    /**
     * The parts are appended in this order: the departures or arrivals heading, time, cancellation
     * notice, product group, journey, platform, cancellation flag text, stop name and messages. A
     * reordering here changes what screen readers announce. Parts preceded by "; " are only added
     * when their flag or adapter is set. The other helpers always add their spaces, so the result
     * can contain repeated spaces.
     */
    public String createContentDescription(@NonNull StationTableEntry entry, boolean isDeparture, boolean showCountdown,
                                           boolean showCancellation, int countdownReferenceDays, boolean platformChanged,
                                           boolean addStopName, @Nullable MessageRepresentationAdapter messageHead,
                                           @Nullable MessageRepresentationAdapter messageIcon) {
        final Stop stop = entry.getStop();
        final SpannableStringBuilder description = new SpannableStringBuilder(context.getString(
                isDeparture
                        ? R.string.haf_descr_stationlist_departures
                        : R.string.haf_descr_stationlist_arrivals
        ));

        appendTime(description, stop, isDeparture, showCountdown, countdownReferenceDays);
        appendConnectionCanceled(description, stop);
        appendProductGroup(description, entry, stop);
        appendJourneyDescription(description, entry, isDeparture);
        appendPlatform(description, stop, isDeparture, platformChanged);
        appendCancellation(description, showCancellation);
        appendStopName(description, stop, isDeparture, addStopName);
        appendMessages(description, messageHead, messageIcon);

        return description.toString();
    }

    private void appendCancellation(@NonNull SpannableStringBuilder builder, boolean showCancellation) {
        // Uses the common module's R, unlike the other resources here.
        builder.append(showCancellation ? "; " + context.getString(de.talnolor.common.R.string.haf_ov_rt_cancelled) : "");
    }

    /**
     * Shows a countdown or a clock time, both built from the planned and real-time values of the
     * same direction. The countdown is measured against countdownReferenceDays.
     */
    private void appendTime(@NonNull SpannableStringBuilder builder, @NonNull Stop stop, boolean isDeparture,
                            boolean showCountdown, int countdownReferenceDays) {
        RealtimeFormatter formatter = new RealtimeFormatter(context);
        formatter.setCountdownReferenceDays(countdownReferenceDays);

        builder.append(" ").append(
            showCountdown
                ? formatter.getCountdownDescription(
                    isDeparture ? stop.getDepartureTime() : stop.getArrivalTime(),
                        isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime())
                : formatter.getTimeDescription(
                    isDeparture ? stop.getDepartureTime() : stop.getArrivalTime(),
                        isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime()));
    }

    /**
     * A cancellation of either arrival or departure marks the whole connection as canceled,
     * whichever direction is being described.
     */
    private void appendConnectionCanceled(SpannableStringBuilder builder, Stop stop) {
        builder.append(" ").append(
            stop.isArrivalCanceled() || stop.isDepartureCanceled()
                ? context.getString(R.string.haf_descr_conn_connection_canceled) + " "
                : "");
    }

    private void appendProductGroup(@NonNull SpannableStringBuilder builder, @NonNull StationTableEntry entry, @NonNull Stop stop) {
        builder.append(GeneralAccessibilityUtils.getStationTableProductGroupName(context, stop.getLocation(), entry)).append(": ");
    }

    private void appendJourneyDescription(@NonNull SpannableStringBuilder builder, @NonNull StationTableEntry entry, boolean isDeparture) {
        builder.append(GeneralAccessibilityUtils.getJourneyDescription(context, entry, isDeparture)).append(" ");
    }

    /**
     * The platform description is skipped when empty. The changed-platform text depends only on
     * the caller's flag, not on data read here.
     */
    private void appendPlatform(@NonNull SpannableStringBuilder builder, @NonNull Stop stop, boolean isDeparture, boolean platformChanged) {
        String platformDescr = StringUtils.getPlatformDescription(context, stop, isDeparture);
        if (!TextUtils.isEmpty(platformDescr)) {
            builder.append(" ").append(platformDescr);
        }
        builder.append(" ").append(
            platformChanged
                ? context.getString(R.string.haf_descr_conn_connection_platform_changed)
                : ""
        ).append(" ");
    }

    private void appendStopName(@NonNull SpannableStringBuilder builder, @NonNull Stop stop, boolean isDeparture, boolean addStopName) {
        builder.append(addStopName ? "; " + createStopName(stop, isDeparture) : "");
    }

    /**
     * The icon adapter's description comes before the head adapter's. Each is added only when its
     * adapter is non-null.
     */
    private void appendMessages(@NonNull SpannableStringBuilder builder, @Nullable MessageRepresentationAdapter messageHead, @Nullable MessageRepresentationAdapter messageIcon) {
        if (messageIcon != null) {
            builder.append("; ").append(messageIcon.getMessageContentDescription());
        }

        if (messageHead != null) {
            builder.append("; ").append(messageHead.getMessageContentDescription());
        }
    }
}
