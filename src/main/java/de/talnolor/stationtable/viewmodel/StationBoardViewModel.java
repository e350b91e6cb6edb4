/*
 * Holds the entries, selection and display flags of a station board and turns them into text:
 * formatted times, a width-limited summary line, labels, icons and an accessibility description.
 * Most getters work on the selected entry, fall back to the first entry when the index is out of
 * range, and return null or false when there are no entries. A single RealtimeFormatter, set up in
 * the constructor and by setRealtime, formats every time. buildText records in messagePending
 * whether any entry carried message icons; getAccessibilityDescription calls buildText, reads that
 * flag and clears it. Subclasses change the line limit, the ellipsizing and the message-mapping
 * key.
 */
package de.talnolor.stationtable.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Message2;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopEntry;
import de.talnolor.ui.adapter.MessageCollector;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the the data for the station board.
 */
public class StationBoardViewModel {

    public final Context context;
    /**
     * Side length in pixels of the square bounds that getProductIcons gives each message icon.
     */
    public final int attributeIconHeight;
    public final RealtimeFormatter realtimeFormatter;
    /**
     * Starts as an empty list; setEntries stores its own copy, so later changes to the caller's
     * list do not show here.
     */
    public List<StopEntry> entries = new ArrayList<>();
    /**
     * Not range-checked when set; isSelectionValid guards every read, and an out-of-range value
     * makes getSelectedEntry use entry 0 and leaves every label unbolded.
     */
    public int selectedIndex;
    /**
     * Chooses a countdown over a clock time in formatTime; change it through setRealtime so the
     * formatter's delay format follows.
     */
    public boolean realtime;
    public boolean departure;
    public boolean cancelledOnly;
    /**
     * Day the board is shown for; getNotOnDayLabel passes it on, and it may be null.
     */
    public DateTimeValue scheduleDay;
    /**
     * Maximum height in pixels handed to the product bitmap provider; it starts from a dimension
     * resource.
     */
    public int productIconMaxHeight;
    /**
     * Appended unchanged to the end of the accessibility description when not null.
     */
    public CharSequence extraText;
    /**
     * Set by buildText when any built entry had message icons, and cleared by
     * getAccessibilityDescription after it appends the messaging hint.
     */
    public boolean messagePending;

    /**
     * Departure mode is the default. realtime starts false, and the formatter starts with the
     * non-realtime configuration.
     */
    public StationBoardViewModel(Context context) {
        this.departure = true;
        this.messagePending = false;

        this.context = context;
        productIconMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_stationtable_prodicon_maxheight);
        this.attributeIconHeight = GeneralStationTableUtils.getAttributIconHeight(context);

        // One formatter serves every entry, and formatTime sets its countdown reference days
        // before each use, so that setting reflects the last entry formatted.
        realtimeFormatter = new RealtimeFormatter(context);
        realtimeFormatter.setShowCancelation(true);
        realtimeFormatter.setRtIconResId(R.drawable.haf_rt_stboard);
        realtimeFormatter.setDelayedTimeFormat(MainConfig.getInstance().getDelayedTimeFormat());
        realtimeFormatter.setDelayColorResource("stationtable");
    }

    /**
     * Unlimited by default; subclasses narrow it, for example to one line.
     */
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    /**
     * Null means the base board does no ellipsizing.
     */
    public TextUtils.TruncateAt getEllipsize() {
        return null;
    }

    public void setRealtime(boolean isRealtime) {
        // Acts only on a change; a new instance starts with realtime false, so setRealtime(false)
        // on it leaves the constructor's formatter setup untouched.
        if (this.realtime != isRealtime) {
            this.realtime = isRealtime;

            if (isRealtime) {
                // Realtime mode uses the real-time icon format regardless of the configured
                // delayed-time format.
                realtimeFormatter.setDelayedTimeFormat(MainConfig.DelayedTimeFormat.REAL_ICON);
            } else {
                // Restores the configured delayed-time format and the delay color resource set in
                // the constructor.
                realtimeFormatter.setDelayedTimeFormat(MainConfig.getInstance().getDelayedTimeFormat());
                realtimeFormatter.setDelayColorResource("stationtable");
            }
        }
    }

    public void setDeparture(boolean isDeparture) {
        this.departure = isDeparture;
    }

    public void setEntries(List<StopEntry> entries) {
        // Copies the list so the model does not share the caller's; a null argument throws here.
        this.entries = new ArrayList<>(entries);
    }

    public void setExtraText(CharSequence extraText) {
        this.extraText = extraText;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public boolean isDeparture() {
        return departure;
    }

    public boolean hasProductBitmap() {
        return getProductBitmap() != null;
    }

    public boolean hasPlatform() {
        return !TextUtils.isEmpty(getPlatformText());
    }

    public void setProductIconMaxHeight(int maxHeight) {
        productIconMaxHeight = maxHeight;
    }

    public void setScheduleDay(DateTimeValue scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public boolean isCancelledOnly() {
        return cancelledOnly;
    }

    public void setCancelledOnly(boolean isCancelledOnly) {
        this.cancelledOnly = isCancelledOnly;
    }

    /**
     * Builds a fresh instance through the constructor, so the context-derived sizes and the
     * formatter setup are created anew; messagePending is not carried over.
     */
    public StationBoardViewModel copy() {
        StationBoardViewModel stationBoardViewModel = new StationBoardViewModel(context);
        stationBoardViewModel.setEntries(new ArrayList<>(entries));
        stationBoardViewModel.setSelectedIndex(selectedIndex);
        // Relies on the new instance starting with realtime false: true switches the formatter to
        // the icon format, and false is a no-op that matches the constructor state.
        stationBoardViewModel.setRealtime(realtime);
        stationBoardViewModel.setDeparture(departure);
        stationBoardViewModel.setExtraText(extraText);
        stationBoardViewModel.setProductIconMaxHeight(productIconMaxHeight);
        // Passes a new DateTimeValue built from the schedule day, and keeps null as null.
        stationBoardViewModel.setScheduleDay(scheduleDay != null ? new DateTimeValue(scheduleDay) : null);
        stationBoardViewModel.setCancelledOnly(cancelledOnly);

        return stationBoardViewModel;
    }

    /**
     * Returns null when there are no entries; otherwise it fills a string resource with product,
     * direction, platform and platform-change note, station, arrival or departure word and the
     * time list, then appends the cancellation note, extra text and messaging hint.
     */
    public CharSequence getAccessibilityDescription() {
        String minuten = context.getString(R.string.haf_format_stationlist_minuten);
        String minuteUnit = " " + context.getString(R.string.haf_descr_stationlist_minuten) + " ";
        StopEntry entry = getSelectedEntry();
        if (entry == null){
            return null;
        }
        Stop2 stop = entry.getStop();
        String product = AccessibilityText.getProductGroupDescription(context, entry.getStop().getLocation(), entry);
        String direction = AccessibilityText.getDirectionDescription(context, entry.getJourney(), departure);
        String platform = hasPlatform()
                ? StringUtils.getPlatformDescription(context, stop, departure) + " " : "";
        String stopName = getDepartureStationText();
        String directionType = context.getString(departure
                ? R.string.haf_descr_stationlist_departures
                : R.string.haf_descr_stationlist_arrivals);

        // A null paint turns off the width limit, so every entry's time is included; this call
        // also recomputes messagePending for the check below.
        CharSequence timeLabel = buildText(null, 0);
        // Turning the spanned text into a plain String drops bold spans and icons; each occurrence
        // of the minute format string is then replaced by the spoken minute unit padded with
        // spaces.
        timeLabel = timeLabel.toString().replace(minuten, minuteUnit);

        SpannableStringBuilder accessibilityText = new SpannableStringBuilder(
                context.getResources().getString(R.string.haf_descr_stationtable_product_entry,
                        product,
                        direction,
                        platform
                                + " " + ((stop.getHasArrivalPlatformChange() || stop.getHasDeparturePlatformChange())
                                ? context.getString(R.string.haf_descr_conn_connection_platform_changed) : "") + " ",
                        stopName,
                        directionType,
                        timeLabel
                )
        );

        // Checks cancellation in both directions of the selected stop, not only the one matching
        // departure mode.
        if (stop.isDepartureCanceled() || stop.isArrivalCanceled()) {
            accessibilityText.append(context.getString(R.string.haf_descr_conn_connection_canceled));
        }

        if (extraText != null) {
            accessibilityText.append(extraText);
        }

        // The flag is one-shot: reading the description clears it, after the buildText call above
        // has recomputed it.
        if (messagePending) {
            accessibilityText.append(context.getString(R.string.haf_descr_messaging_compact));
            messagePending = false;
        }

        return accessibilityText;
    }

    /**
     * Time text for one entry, bold across its whole length only when position is the valid
     * selected index, followed by the not-on-day marker or an empty string.
     */
    public CharSequence buildEntryLabel(StopEntry entry, int position) {
        CharSequence time = formatTime(entry);
        SpannableStringBuilder label = new SpannableStringBuilder(time);
        if (isSelectionValid() && position == selectedIndex) {
            label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
        }
        CharSequence notOnDay = getNotOnDayLabel(entry);
        label.append(notOnDay);
        return label;
    }

    public String getDepartureStationText() {
        StopEntry entry = getSelectedEntry();
        // Null without entries; otherwise the location name is set into the departure or arrival
        // station resource, depending on the mode.
        if (entry == null) return null;

        String locTxt = entry.getStop().getLocation().getName();
        Resources resources = context.getResources();
        int locId = departure ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station;
        return resources.getString(locId, locTxt);
    }

    /**
     * Creates a new collector on each call, keyed by getJourneyInfoType, so a subclass that
     * overrides that key gets a different message container.
     */
    public final MessageCollector createMessageAdapter() {
        return new MessageCollector(MessageMapping.getInstance(context).getContainer(getJourneyInfoType()));
    }

    /**
     * Forces every message icon into a square of attributeIconHeight pixels, whatever its own
     * size.
     */
    public List<Drawable> getProductIcons(StopEntry entry) {
        List<Drawable> messageDrawables = loadMessageIcons(entry);

        for (Drawable drawable : messageDrawables) {
            drawable.setBounds(0, 0, attributeIconHeight, attributeIconHeight);
        }

        return messageDrawables;
    }

    /**
     * One drawable per message of the entry's stop, in message order; each call builds a new
     * message collector.
     */
    public final List<Drawable> loadMessageIcons(final StopEntry entry) {
        final Stop2 stop = entry.getStop();
        final List<Message2> messages = createMessageAdapter().getMessages(stop);

        final List<Drawable> drawables = new ArrayList<>(messages.size());
        for (Message2 message : messages) {
            final Drawable drawable = ImageUtils.getMessageIconByType(context, message);
            drawables.add(drawable);
        }
        return drawables;
    }

    public CharSequence getDirectionText() {
        final StopEntry entry = getSelectedEntry();
        if (entry == null) return null;

        return StringUtils.getJourneyDirection(context, entry.getJourney(), departure);
    }

    /**
     * Empty when the entry runs on scheduleDay in the current direction, so appending it leaves
     * the label unchanged in that case.
     */
    public CharSequence getNotOnDayLabel(StopEntry entry) {
        return !GeneralStationTableUtils.isOnDay(entry, scheduleDay, departure)
                ? GeneralStationTableUtils.getIsNotOnDaySymbol(context) : "";
    }

    /**
     * Null when there are no entries or the selected entry has no stop; otherwise the departure or
     * arrival platform is formatted with the platform description resource.
     */
    public String getPlatformText() {
        StopEntry entry = getSelectedEntry();
        if (entry == null) return null;

        Stop2 stop = entry.getStop();
        if (stop == null) return null;

        return StringUtils.formatPlatform(context, departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform(), R.string.haf_descr_platform);
    }

    /**
     * Uses the platform-changed color when the current direction's platform changed, and the
     * normal text color otherwise, including when there are no entries.
     */
    public int getPlatformColor() {
        int resId = isPlatformChanged() ? R.color.haf_platform_changed : R.color.haf_text_normal;
        return ContextCompat.getColor(context, resId);
    }

    /**
     * False without entries; otherwise it reads the platform-change flag for the current
     * direction.
     */
    public final boolean isPlatformChanged() {
        StopEntry entry = getSelectedEntry();
        if (entry == null) return false;

        Stop2 stop = entry.getStop();
        return departure ? stop.getHasDeparturePlatformChange() : stop.getHasArrivalPlatformChange();
    }

    public String getArrowText() {
        return context.getString(departure ? R.string.haf_arrow_right : R.string.haf_arrow_left);
    }

    /**
     * Builds a new resource provider on each call; hasProductBitmap calls this and tests the
     * result for null.
     */
    public Bitmap getProductBitmap() {
        StopEntry entry = getSelectedEntry();
        if (entry == null) return null;

        ProductResourceProvider resourceProvider = new ProductResourceProvider(context, entry.getJourney());
        return resourceProvider.getBitmap(productIconMaxHeight);
    }

    /**
     * Example: with 3 entries, selectedIndex 5 or -1 both give entry 0 and selectedIndex 2 gives
     * the last entry; an empty list gives null.
     */
    public StopEntry getSelectedEntry() {
        if (entries.isEmpty()) {
            return null;
        }

        if (!isSelectionValid()) {
            return entries.get(0);
        }

        return entries.get(selectedIndex);
    }

    public List<StopEntry> getEntriesCopy() {
        return new ArrayList<>(entries);
    }

    /**
     * Picks the scheduled time, realtime, approximation, cancellation and delay color fields for
     * the current direction, then formats a countdown in realtime mode or a clock time otherwise.
     */
    public final CharSequence formatTime(StopEntry stopEntry) {
        Stop2 stop = stopEntry.getStop();
        int scheduledTime = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        int realTime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        boolean approximate = departure ? stop.getHasDepartureApproxDelay() : stop.getHasArrivalApproxDelay();
        boolean canceled = departure ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
        int delayColor = departure ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();
        // Set for each entry before formatting, because one formatter is shared across all
        // entries.
        realtimeFormatter.setCountdownReferenceDays(stopEntry.getTime().daysSinceBase());

        return realtime ?
                realtimeFormatter.getFormattedCountdown(scheduledTime, realTime, approximate, canceled, delayColor) :
                realtimeFormatter.getFormattedTime(scheduledTime, realTime, approximate, canceled, delayColor);
    }

    /**
     * Example: with 4 entries, indices 0 to 3 are valid and 4 and -1 are not.
     */
    public final boolean isSelectionValid() {
        return selectedIndex >= 0 && selectedIndex < entries.size();
    }

    /**
     * Key into the message mapping used by createMessageAdapter; subclasses return their own key.
     */
    public String getJourneyInfoType() {
        return "StationBoardJourneyInfo";
    }

    /**
     * Lays out entries left to right until one would exceed availableWidth, and returns only the
     * entries that fit whole; with a null paint the width is ignored and all entries are returned.
     */
    public Spanned buildText(TextPaint textPaint, int availableWidth) {
        int textWidth = 0;
        // Reset here so the flag describes only this build.
        messagePending = false;

        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            SpannableStringBuilder entryString = new SpannableStringBuilder();
            if (i != 0) {
                // Five spaces separate entries and count toward each entry's measured width.
                entryString.append("     ");
            }

            StopEntry entry = entries.get(i);
            List<Drawable> images = getProductIcons(entry);

            CharSequence stopEntryString = buildEntryLabel(entry, i);
            entryString.append(TalnolorTextUtils.getTextWithImages(stopEntryString, images));
            if (images.size() != 0) {
                // Set before the width check, so an entry that is then cut off can still mark a
                // message as pending.
                messagePending = true;
            }

            if (textPaint != null) {
                // Width so far plus this entry. Example: with availableWidth 300 and entries
                // measuring 120, 130 and 80, the totals are 120, 250 and 330, so the third entry
                // is dropped and the first two are returned.
                float width = Layout.getDesiredWidth(entryString, textPaint) + textWidth;
                if (width <= availableWidth) {
                    // The cast to int drops the fractional part of the running width at each step.
                    textWidth = (int) width;
                    text.append(entryString);
                } else {
                    // Stops at the first entry that does not fit, so later entries, even shorter
                    // ones, are not tried.
                    return text;
                }
            } else {
                text.append(entryString);
            }

        }

        return text;
    }
}
