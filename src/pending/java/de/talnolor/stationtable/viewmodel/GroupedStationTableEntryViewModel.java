/*
 * Prepares display data for one station board row that groups several departures or arrivals.
 * Single-value getters such as platform, direction, stop name, product icon and signet read one
 * relevant entry: the entry at nextBestEntryIndex when that index is in range, otherwise the
 * first. getTimeText instead walks every entry, formatting each time through one shared
 * RealtimeFormatter and appending message and attribute icons. The departure flag picks departure
 * or arrival fields throughout. setCountDown configures the formatter, and getTimeText sets a
 * message flag that createContentDescription reads after rebuilding the time text itself.
 */
package de.talnolor.stationtable.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import de.talnolor.accessibility.GeneralAccessibilityUtils;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.common.R;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.ui.adapter.TagFilter;
import de.talnolor.ui.utils.SignetPainter;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MarkingSpan;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupedStationTableEntryViewModel {
    /**
     * Protected so that subclasses can resolve resources and build drawables with it.
     */
    protected final Context context;
    /**
     * The formatter holds state: setCountDown sets its format and icon, and createTimeText sets
     * the reference day before each entry is formatted.
     */
    private final RealtimeFormatter realtimeFormatter;
    /**
     * Both the setter and the getter copy the list, so callers never share it with this object;
     * the entries themselves are not copied.
     */
    private List<StationTableEntry> entries = new ArrayList<>();
    private boolean countDown;
    private boolean departure = true;
    private boolean showStationName;
    /**
     * Defaults to 0. Any value outside the list range makes getRelevantEntry fall back to the
     * first entry and stops any entry from being bolded.
     */
    private int nextBestEntryIndex;
    private MyCalendar requestTime;
    private int productIconMaxHeight;
    /**
     * Appended verbatim to the content description when it is not null.
     */
    private CharSequence messagesContentDescription;
    private int attributeIconHeight;
    /**
     * Set by getTimeText when any entry shows a message icon, and cleared by
     * createContentDescription once it has been used.
     */
    private boolean hasMessages = false;

    /**
     * Icon sizes come from resources at construction. The product icon height can be replaced
     * later through setProductIconMaxheight, but the attribute icon height stays fixed.
     */
    public GroupedStationTableEntryViewModel(@NonNull final Context context) {
        this.context = context;
        productIconMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_stationtable_prodicon_maxheight);
        attributeIconHeight = GeneralStationTableUtils.getAttributIconHeight(context);

        this.realtimeFormatter = new RealtimeFormatter(context);
        realtimeFormatter.setShowCancelation(true);
    }

    public void setEntries(@NonNull final List<StationTableEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public List<StationTableEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    public boolean isDeparture() {
        return departure;
    }

    public void setDeparture(final boolean departure) {
        this.departure = departure;
    }

    public boolean isCountDown() {
        return countDown;
    }

    /**
     * Does nothing when the value is unchanged. A fresh instance given false therefore leaves the
     * formatter's format untouched, because the field already starts as false.
     */
    public void setCountDown(final boolean countDown) {
        if (this.countDown != countDown) {
            this.countDown = countDown;

            if (countDown) {
                realtimeFormatter.setDelayedTimeFormat(MainConfig.DelayedTimeFormat.REAL_ICON);
            }
            else {
                realtimeFormatter.setDelayedTimeFormat(MainConfig.getInstance().getDelayedTimeFormat());
                realtimeFormatter.setDelayColorResource("stationtable");
            }
            // The icon is worked out from the entries, index and direction as they are at this
            // moment. Changing any of them afterwards does not refresh it.
            realtimeFormatter.setRtIconResId(getRealtimeIconId());
        }
    }

    @DrawableRes
    public int getRealtimeIconId() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return 0;
        }
        final Stop stop = entry.getStop();
        final int rtTime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        if (rtTime < 0) {
            return 0;
        }

        if (countDown) {
            return R.drawable.haf_rt_stboard;
        }
        else if (MainConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
            return R.drawable.haf_rt_stboard;
        }
        return 0;
    }

    @Nullable
    public StationTableEntry getRelevantEntry() {
        if (entries.isEmpty()) {
            return null;
        }

        if (!isNextBestEntryIndexValid()) {
            return entries.get(0);
        }

        return entries.get(nextBestEntryIndex);
    }

    private boolean isNextBestEntryIndexValid() {
        return nextBestEntryIndex >= 0 && nextBestEntryIndex < entries.size();
    }

    public void setNextBestEntryIndex(final int nextBestEntryIndex) {
        this.nextBestEntryIndex = nextBestEntryIndex;
    }

    public void setRequestTime(final MyCalendar requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isPlatformVisible() {
        // Rebuilds the platform text on each call; the platform is visible only when that text is
        // non-empty.
        return !TextUtils.isEmpty(getPlatformText());
    }

    @Nullable
    public String getPlatformText() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return null;
        }
        final Stop stop = entry.getStop();
        if (stop == null) {
            return null;
        }
        final String platform = departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
        return StringUtils.formatPlatform(context, platform, R.string.haf_descr_platform);
    }

    @ColorInt
    public int getPlatformTextColor() {
        final int colorResId = isPlatformChanged() ? R.color.haf_platform_changed : R.color.haf_text_normal;
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Reads only the change flag for the current direction, unlike the content description, which
     * checks both directions.
     */
    private boolean isPlatformChanged() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return false;
        }
        final Stop stop = entry.getStop();
        return departure ? stop.hasDeparturePlatformChange() : stop.hasArrivalPlatformChange();
    }

    @Nullable
    public CharSequence getDirectionText() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return null;
        }
        return StringUtils.getJourneyDirection(context, entry, departure);
    }

    /**
     * The base row allows unlimited lines and no truncation; the compact subclass narrows this.
     */
    public int getDirectionMaxLines() {
        return Integer.MAX_VALUE;
    }

    @Nullable
    public TextUtils.TruncateAt getDirectionTruncation() {
        return null;
    }

    @NonNull
    public String getArrowText() {
        return context.getString(departure ? R.string.haf_arrow_right : R.string.haf_arrow_left);
    }

    @NonNull
    public Drawable getArrowImage() {
        final int iconResId = departure ? R.drawable.haf_ic_direction_to : R.drawable.haf_ic_direction_from;
        return ContextCompat.getDrawable(context, iconResId);
    }

    public Bitmap getArrowBitmap() {
        return ImageUtils.drawableToBitmap(getArrowImage());
    }

    public boolean isShowStationName() {
        return showStationName;
    }

    public void setShowStationName(final boolean showStationName) {
        this.showStationName = showStationName;
    }

    @Nullable
    public String getStopName() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return null;
        }
        final String locationName = entry.getStop().getLocation().getName();
        final int formatResId = departure ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station;
        return context.getResources().getString(formatResId, locationName);
    }

    public boolean isProductIconVisible() {
        // Builds the full bitmap just to test whether one exists.
        return getProductBitmap() != null;
    }

    @Nullable
    public Bitmap getProductBitmap() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return null;
        }
        return new ProductResourceProvider(context, entry).getBitmap(productIconMaxHeight);
    }

    @NonNull
    public Spanned getTimeText() {
        final SpannableStringBuilder timeText = new SpannableStringBuilder();
        // Reset here so that the flag reflects only the entries in this build.
        hasMessages = false;
        for (int i = 0; i < entries.size(); i++) {
            final StationTableEntry entry = entries.get(i);
            final CharSequence oneTimeText = createFormattedTimeTextForEntry(entry, i);
            timeText.append(oneTimeText).append(" ");
            final Spannable himIconSpan = createHimIconSpan(entry);
            if (himIconSpan != null) {
                timeText.append(himIconSpan);
                // Side effect: createContentDescription reads this flag and then clears it.
                // It is reset at the start of each build.
                hasMessages = true;
            }

            final Spannable attributeIconSpan = GeneralStationTableUtils.getAttributes(entry, context, attributeIconHeight);
            if (attributeIconSpan != null) {
                timeText.append(attributeIconSpan);
            }
            timeText.setSpan(new MarkingSpan(), timeText.length()-1, timeText.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (i < entries.size() - 1) {
                timeText.append("     ");
            }
        }

        return timeText;
    }

    @NonNull
    public CharSequence createFormattedTimeTextForEntry(final StationTableEntry entry, final int index) {
        final SpannableStringBuilder timeText = new SpannableStringBuilder(createTimeText(entry));
        if (isNextBestEntryIndexValid() && index == nextBestEntryIndex) {
            timeText.setSpan(new StyleSpan(Typeface.BOLD), 0, timeText.length(), 0);
        }
        timeText.append(getOnRequestedDayNoteSymbol(entry));
        return timeText;
    }

    private CharSequence createTimeText(final StationTableEntry entry) {
        // Each value is taken from the departure or arrival side of the stop, chosen by the
        // direction flag.
        final Stop stop = entry.getStop();
        final int time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        final int rtTime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        final boolean hasApproxDelay = departure ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
        final boolean cancelled = departure ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
        final int delayColorRes = departure ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();

        // Must run before each format call because the formatter is shared; this keeps countdowns
        // relative to this entry's own date rather than the previous entry's.
        realtimeFormatter.setCountdownReferenceDays(entry.getEntryDate().getDaysInt());

        return countDown ?
                realtimeFormatter.getFormattedCountdown(time, rtTime, hasApproxDelay, cancelled, delayColorRes) :
                realtimeFormatter.getFormattedTime(time, rtTime, hasApproxDelay, cancelled, delayColorRes);
    }

    @NonNull
    public CharSequence getOnRequestedDayNoteSymbol(final StationTableEntry entry) {
        return !GeneralStationTableUtils.isOnDay(entry, requestTime, departure) ?
                GeneralStationTableUtils.getIsNotOnDaySymbol(context) :
                "";
    }

    @Nullable
    private Spannable createHimIconSpan(final StationTableEntry entry) {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        final List<Drawable> drawables = getHimIconDrawables(entry);
        if (drawables.isEmpty()) {
            return null;
        }
        for (Drawable drawable : drawables) {
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            stringBuilder.append("  ");
            stringBuilder.setSpan(imageSpan, stringBuilder.length() - 2, stringBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    @NonNull
    public List<Drawable> getHimIconDrawables(final StationTableEntry entry) {
        final List<Drawable> drawables;
        if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            drawables = getMessageIcons(entry);
        }
        else {
            drawables = getWarningIcons(entry);
        }

        for (Drawable drawable : drawables) {
            drawable.setBounds(0, 0, attributeIconHeight, attributeIconHeight);
        }

        return drawables;
    }

    private List<Drawable> getMessageIcons(final StationTableEntry entry) {
        // A new TagFilter is built on each call from the configuration named by
        // getStopMessageFilterConfiguration.
        final List<Message> messages = createMessageFilter().filter(entry.getStop());
        final List<Drawable> icons = new ArrayList<>(messages.size());
        for (Message message : messages) {
            icons.add(ImageUtils.getMessageIconByType(context, message));
        }
        return icons;
    }

    @NonNull
    private TagFilter createMessageFilter() {
        return new TagFilter(context, MessageConfiguration.getInstance(context).getConfiguration(getStopMessageFilterConfiguration()));
    }

    /**
     * Subclasses override this to choose a different message configuration.
     */
    @NonNull
    protected String getStopMessageFilterConfiguration() {
        return "StationBoardJourneyInfo";
    }

    private List<Drawable> getWarningIcons(final StationTableEntry entry) {
        // Yields a single warning icon however many messages the stop has: a count of 3 still
        // gives one icon, and 0 or less gives an empty list.
        final List<Drawable> icons;
        if (entry.getStop().getMessageCount() <= 0) {
            icons = Collections.emptyList();
        }
        else {
            icons = new ArrayList<>(1);
            icons.add(ContextCompat.getDrawable(context, R.drawable.haf_ic_rt_warn));
        }

        return icons;
    }

    @NonNull
    public List<Bitmap> getHimIconBitmaps(final StationTableEntry entry) {
        return ImageUtils.drawableListToBitmapList(getHimIconDrawables(entry));
    }

    @Nullable
    public SignetPainter.SignetSpec getProductSignetSpec() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return null;
        }

        final ProductResourceProvider productResourceProvider = new ProductResourceProvider(context, entry);

        return new SignetPainter.SignetSpec(context)
                .setColors(productResourceProvider.getBackgroundColor(), productResourceProvider.getForegroundColor(), productResourceProvider.getBorderColor())
                .setBackgroundResource(productResourceProvider.getBackgroundResourceKey());
    }

    @Nullable
    public CharSequence getProductSignetText() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return null;
        }

        return entry.getIcon().getShortText();
    }

    @NonNull
    public List<Drawable> getAttributeIcons() {
        final StationTableEntry entry = getRelevantEntry();
        if (entry == null) {
            return Collections.emptyList();
        }

        return GeneralStationTableUtils.getAttributeDrawables(entry, context);
    }

    @NonNull
    public List<Bitmap> getAttributeBitmaps() {
        return ImageUtils.drawableListToBitmapList(getAttributeIcons());
    }

    @Nullable
    public CharSequence createContentDescription() {
        final String durationString = context.getString(R.string.haf_format_stationlist_minuten);
        final String durationStringReplacement = " " + context.getString(R.string.haf_descr_stationlist_minuten) + " ";

        final StationTableEntry tableEntry = getRelevantEntry();
        if (tableEntry == null) {
            return null;
        }
        final Stop stop = tableEntry.getStop();
        final String effectiveProdGroup = GeneralAccessibilityUtils.getStationTableProductGroupName(context, tableEntry.getStop().getLocation(), tableEntry);
        final String journeyDescription = GeneralAccessibilityUtils.getJourneyDescription(context, tableEntry, departure);
        final String platformText = isPlatformVisible() ? StringUtils.getPlatformDescription(context, stop, departure) + " " : "";
        final String departureText = context.getString(departure ? R.string.haf_descr_stationlist_departures : R.string.haf_descr_stationlist_arrivals);
        // Calling getTimeText here recomputes hasMessages, so the check further down reflects the
        // current entries. The minute format in the times is swapped for the spoken word padded
        // with spaces.
        final String timeText = getTimeText()
                .toString()
                .replaceAll(durationString, durationStringReplacement);
        // The platform-change note is added when either the arrival or the departure platform
        // changed, regardless of the direction flag.
        final SpannableStringBuilder description = new SpannableStringBuilder(context.getResources()
                .getString(R.string.haf_descr_stationtable_product_entry,
                        effectiveProdGroup,
                        journeyDescription,
                        platformText + " " + (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange() ? context.getString(R.string.haf_descr_conn_connection_platform_changed) : "") + " ",
                        getStopName(),
                        departureText,
                        timeText));

        // A cancellation on either side of the stop is announced, not only the side for the
        // current direction.
        if (stop.isDepartureCanceled() || stop.isArrivalCanceled()) {
            description.append(context.getString(R.string.haf_descr_conn_connection_canceled));
        }

        if (messagesContentDescription != null) {
            description.append(messagesContentDescription);
        }

        if (hasMessages) {
            description.append(context.getString(R.string.haf_descr_messaging_compact));
            // Cleared after use so that a later call without a fresh time text build does not
            // repeat the note.
            hasMessages = false;
        }

        return description;
    }

    public void setProductIconMaxheight(final int productIconMaxHeight) {
        this.productIconMaxHeight = productIconMaxHeight;
    }

    public void setMessagesContentDescription(final CharSequence messagesContentDescription) {
        this.messagesContentDescription = messagesContentDescription;
    }

    public GroupedStationTableEntryViewModel copy() {
        // The copy is always built as a GroupedStationTableEntryViewModel. The entry list and the
        // request time are copied, while the entries themselves are shared. hasMessages is not
        // carried over, and the constructor reads the attribute icon height from resources again.
        final GroupedStationTableEntryViewModel viewModel = new GroupedStationTableEntryViewModel(context);
        viewModel.setEntries(new ArrayList<>(entries));
        viewModel.setNextBestEntryIndex(nextBestEntryIndex);
        // Entries, index and direction are set first because setCountDown computes the realtime
        // icon from them.
        viewModel.setDeparture(departure);
        viewModel.setCountDown(countDown);
        viewModel.setMessagesContentDescription(messagesContentDescription);
        viewModel.setProductIconMaxheight(productIconMaxHeight);
        // A null request time stays null; otherwise a new MyCalendar is built from it, so the two
        // models do not share one calendar object.
        viewModel.setRequestTime(requestTime != null ? new MyCalendar(requestTime) : null);
        viewModel.setShowStationName(showStationName);
        return viewModel;
    }
}
