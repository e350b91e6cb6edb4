package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopEntry;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

/**
 * Builder for the texts and items describing an entry in the station table
 */

public class AccessibilityTextBuilder {

    public final Context context;

    public AccessibilityTextBuilder(Context context) {
        this.context = context;
    }

    public static AccessibilityTextBuilder create(Context context) {
        return new AccessibilityTextBuilder(context);
    }

    /**
     * A separating space is always appended. The cancellation text, with its own trailing space,
     * follows only when arrival or departure is canceled.
     */
    public final void appendCancellation(SpannableStringBuilder builder, Stop2 stop) {
        builder.append(" ").append(stop.isArrivalCanceled() || stop.isDepartureCanceled() ? context.getString(R.string.haf_descr_conn_connection_canceled) + " " : "");
    }

    public final void appendProduct(SpannableStringBuilder builder, StopEntry header, boolean isDeparture) {
        CharSequence description = AccessibilityText.getDirectionDescription(context, header.getJourney(), isDeparture);
        builder.append(description).append(" ");
    }

    /**
     * Product messages come before the general messages. Each non-null adapter adds a "; "
     * separator and its title; a null adapter adds nothing.
     */
    public final void appendMessages(SpannableStringBuilder builder, AbstractItemAdapter messages, AbstractItemAdapter productMessages) {
        if (productMessages != null) builder.append("; ").append(productMessages.getTitle());
        if (messages != null) builder.append("; ").append(messages.getTitle());
    }

    /**
     * The platform appears only when its description is non-empty. The flag only selects the
     * platform-changed text; buildDescription passes showRealtimePlatform here.
     */
    public final void appendPlatform(SpannableStringBuilder builder, Stop2 stop, boolean isDeparture, boolean realtimeEnabled) {
        String platform = StringUtils.getPlatformDescription(context, stop, isDeparture);
        if (!TextUtils.isEmpty(platform)) builder.append(" ").append(platform);
        builder.append(" ").append(realtimeEnabled ? context.getString(R.string.haf_descr_conn_connection_platform_changed) : "").append(" ");
    }

    public final void appendJourneyLabel(SpannableStringBuilder builder, StopEntry header, Stop2 stop) {
        String productDescription = AccessibilityText.getProductGroupDescription(context, stop.getLocation(), header);
        builder.append(productDescription).append(": ");
    }

    /**
     * The destination name is appended only when hideDirection is true. Otherwise nothing is
     * added, not even a separator.
     */
    public final void appendDestination(SpannableStringBuilder builder, Stop2 stop, boolean isDeparture, boolean hideDirection) {
        builder.append(hideDirection ? "; " + getDestinationName(stop, isDeparture) : "");
    }

    /**
     * A new formatter is created per call, with days as the countdown reference. Realtime mode
     * speaks a countdown, otherwise a time. Both use the scheduled and realtime values of the
     * chosen direction.
     */
    public final void appendTimeInfo(SpannableStringBuilder builder, Stop2 stop, boolean isDeparture, boolean isRealtime, int days) {
        RealtimeFormatter formatter = new RealtimeFormatter(context);
        formatter.setCountdownReferenceDays(days);
        builder.append(" ");
        int scheduledTime = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
        int realTime = isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        builder.append(isRealtime ? formatter.getCountdownDescription(scheduledTime, realTime) : formatter.getTimeDescription(scheduledTime, realTime));
    }

    /**
     * Creates the full description for an entry in StationTable, using all relevant information at once
     *
     * @param stop        current entry to describe
     * @param isDeparture true if the stop is a departure time
     * @return the description of all relevant information for a TalkBack user
     */
    public String buildDescription(StopEntry stop, boolean isDeparture, boolean realtimeEnabled, int dayDifference, boolean showRealtimePlatform, boolean destinationMandatory, AbstractItemAdapter messages, AbstractItemAdapter heybigMessages) {
        // The call order is the spoken order: label, time, cancellation, product group, direction,
        // platform, destination and messages. Each step adds its own separators, so reordering
        // steps changes the spacing.
        Stop2 journey = stop.getStop();
        SpannableStringBuilder accessibilityText = new SpannableStringBuilder(context.getString(isDeparture ? R.string.haf_descr_stationlist_departures : R.string.haf_descr_stationlist_arrivals));
        // Here the realtimeEnabled parameter chooses between countdown and time, while the
        // platform-changed text depends only on showRealtimePlatform.
        appendTimeInfo(accessibilityText, journey, isDeparture, realtimeEnabled, dayDifference);
        appendCancellation(accessibilityText, journey);
        appendJourneyLabel(accessibilityText, stop, journey);
        appendProduct(accessibilityText, stop, isDeparture);
        appendPlatform(accessibilityText, journey, isDeparture, showRealtimePlatform);
        appendDestination(accessibilityText, journey, isDeparture, destinationMandatory);
        appendMessages(accessibilityText, messages, heybigMessages);
        return accessibilityText.toString();
    }

    /**
     * Retrieves the direction text of the entry's journey
     *
     * @param stopEntry   entry to extract the text from
     * @param isDeparture true if the stop is a departure time
     * @return the direction text or null if there is no entry
     */
    public CharSequence getDirectionText(StopEntry stopEntry, boolean isDeparture) {
        return stopEntry != null ? StringUtils.getJourneyDirection(context, stopEntry.getJourney(), isDeparture) : null;
    }

    /**
     * Creates the message item of the entry for the station board journey
     *
     * @param stopEntry current entry to wrap the messages from
     * @return an adapter holding the messages or null if there is no entry
     */
    public AbstractItemAdapter createJourneyItem(StopEntry stopEntry) {
        // A new adapter is created on every call. The container name selects which message mapping
        // is used.
        return stopEntry != null ? new LocationListAdapter<>(context, MessageMapping.getInstance(context).getContainer("StationBoardJourney"), stopEntry.getStop(), false) : null;
    }

    /**
     * Creates the message item of the entry for the station board journey info
     *
     * @param stopEntry current entry to wrap the messages from
     * @return an adapter holding the messages or null if there is no entry
     */
    public AbstractItemAdapter createJourneyInfoItem(StopEntry stopEntry) {
        return stopEntry != null ? new LocationListAdapter<>(context, MessageMapping.getInstance(context).getContainer("StationBoardJourneyInfo"), stopEntry.getStop(), false) : null;
    }

    public String getPlatformText(Stop2 stop, boolean isDeparture) {
        // A null stop gives null. Otherwise the departure or arrival platform is chosen by
        // direction.
        return stop != null ? StringUtils.formatPlatform(context, isDeparture ? stop.getDeparturePlatform() : stop.getArrivalPlatform(), de.talnolor.common.R.string.haf_descr_platform) : null;
    }

    public Drawable getProductDrawable(StopEntry stopEntry) {
        return stopEntry != null ? new ProductResourceProvider(context, stopEntry.getJourney()).getDrawable() : null;
    }

    public String getDestinationName(Stop2 stop, boolean isDeparture) {
        // Unlike the other getters, this has no null check, so the stop and its location must be
        // non-null.
        return context.getResources().getString(isDeparture ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station, stop.getLocation().getName());
    }
}
