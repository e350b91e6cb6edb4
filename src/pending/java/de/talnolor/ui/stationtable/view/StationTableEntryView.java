/*
 * Renders one departure or arrival station-board entry as an expandable row. setEntry stores the
 * entry and its display flags, builds a journey adapter for the nested list, and calls
 * updateContent. updateContent fills every child view: countdown or clock time, delay, platform
 * text, line badge, title, notice and status. It then builds the spoken content description from
 * what ended up visible. The public IntHolder and BooleanHolder fields let rows share measured
 * column widths, so the countdown and line columns can line up across rows.
 * setupForFlightInfoTable switches to flight formatters and must run before setEntry to take
 * effect.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.app.AppSettings;
import de.talnolor.app.config.layout.LayoutConfig;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.StationEntry;
import de.talnolor.framework.ResourceLoader;
import de.talnolor.ui.adapter.EntryAdapter;
import de.talnolor.ui.adapter.FlightJourneyAdapter;
import de.talnolor.ui.adapter.JourneyAdapter;
import de.talnolor.ui.stationtable.adapter.BooleanHolder;
import de.talnolor.ui.stationtable.adapter.IntHolder;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandableView;
import de.talnolor.utils.DelayFormatter;
import de.talnolor.utils.EntryFormatter;
import de.talnolor.utils.EntryStyle;
import de.talnolor.utils.FlightFormatter;
import de.talnolor.utils.TimeFormatter;
import de.talnolor.utils.TimeUtils;

public class StationTableEntryView extends ExpandableView {

    /**
     * Collapsed column widths read from dimension resources. maxLineWidth is the upper cap for the
     * shared line column width.
     */
    private int minTimeWidth;
    private int maxLineWidth;
    /**
     * When false, updateContent measures this row and raises the shared maximum widths. When true
     * it only applies the stored countdownWidth and lineWidth values.
     */
    public BooleanHolder widthCache = new BooleanHolder(false);
    /**
     * Largest measured widths seen by the rows that share these holders. Each one only grows.
     */
    public IntHolder maxCountdownWidth = new IntHolder(0);
    public IntHolder maxLineWidth2 = new IntHolder(0);

    /**
     * Widths applied as minimum widths. They come from the maximums above, and lineWidth is also
     * capped at maxLineWidth.
     */
    public IntHolder countdownWidth = new IntHolder(0);
    public IntHolder lineWidth = new IntHolder(0);

    /**
     * Static, so all rows share one value. Each initView overwrites it with the current icon size.
     */
    private static int spannableWidth;

    private StationEntry entry = null;

    private TextView countdownView;
    private TextView delayView;
    private TextView lineView;
    private TextView titleView;
    private TextView platformView;
    private TextView noticeView;
    private TextView statusView;
    private TextView extraView;
    private TextView timeView;
    private ImageView iconView;
    private ImageView countdownIcon;
    private ImageButton rightCommandButton;

    private EntryAdapter adapter;

    private CustomListView listView;

    /**
     * Captured from timeView once, before any colour change. It is restored when the platform is
     * not flagged as changed.
     */
    private int defaultTextColor;

    private boolean flightInfoMode;
    private String description;
    private boolean isDeparture;

    private boolean showCountdown;
    private boolean expanded = false;
    private boolean showMessage = false;

    public StationTableEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StationTableEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public StationTableEntryView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated before findViews so the child ids exist. Blocking descendant focus
     * lets the row, not its buttons or texts, take focus.
     */
    private void initView(Context context) {
        spannableWidth = EntryFormatter.getIconSize(getContext());
        minTimeWidth = (int) context.getResources().getDimension(R.dimen.haf_columnwidth_countdown_collapsed);
        maxLineWidth = (int) context.getResources().getDimension(R.dimen.haf_columnwidth_line_collapsed);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_entry_layout, this, true);
        int stationTableEntryPadding = context.getResources().getDimensionPixelSize(R.dimen.haf_entry_padding);
        int stationTableEntryPaddingTb = context.getResources().getDimensionPixelSize(R.dimen.haf_entry_paddingTopBottom);
        setPadding(stationTableEntryPadding, stationTableEntryPaddingTb, stationTableEntryPadding, stationTableEntryPaddingTb);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_entry_minHeight));
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        findViews();
    }

    /**
     * Only records the flag. No view is updated here.
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean hasInfo() {
        return computeHasInfo();
    }

    /**
     * True only when entry info is enabled in the settings, an entry is set, and the journey has
     * info for the shown direction (departure info for departures, arrival info for arrivals).
     * Before setEntry it is false.
     */
    private boolean computeHasInfo() {
        return AppSettings.getInstance().isEntryInfoEnabled() && entry != null
                && ((isDeparture && entry.getJourney().getDepartureInfo() != null) ||
                (!isDeparture && entry.getJourney().getArrivalInfo() != null));
    }

    /**
     * An id of -1 hides the button, and any other value is used as an image resource and shows it.
     * Each of the button methods does nothing when the layout has no rightCommandButton.
     */
    public void setRightCommandButtonIcon(int id) {
        if (rightCommandButton != null) {
            if (id == -1) {
                rightCommandButton.setVisibility(View.GONE);
            } else {
                rightCommandButton.setImageResource(id);
                rightCommandButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightCommandButtonDescription(String description) {
        if (rightCommandButton != null) {
            rightCommandButton.setContentDescription(description);
        }
    }

    public void setRightCommandButtonListener(OnClickListener listener) {
        if (rightCommandButton != null) {
            rightCommandButton.setOnClickListener(listener);
        }
    }

    private void findViews() {
        countdownView = (TextView) findViewById(R.id.txt_countdown);
        delayView = (TextView) findViewById(R.id.txt_delay);
        lineView = (TextView) findViewById(R.id.txt_line);
        titleView = (TextView) findViewById(R.id.txt_title);
        platformView = (TextView) findViewById(R.id.txt_platform);
        noticeView = (TextView) findViewById(R.id.txt_notice);
        statusView = (TextView) findViewById(R.id.txt_status);
        extraView = (TextView) findViewById(R.id.txt_extra);
        timeView = (TextView) findViewById(R.id.txt_plantime);
        iconView = (ImageView) findViewById(R.id.img_icon);
        countdownIcon = (ImageView) findViewById(R.id.countdown_arrow);

        rightCommandButton = (ImageButton) findViewById(R.id.rightCommandButton);

        defaultTextColor = timeView.getTextColors().getDefaultColor();

        listView = (CustomListView) findViewById(R.id.bahnhofstafel_eintrag_zugliste);
    }

    /**
     * Requires entry to be non-null, which setEntry guarantees.
     */
    private void updateContent() {

        int plantime;
        int planDelay;
        int state;
        int countdown = 0;

        String delay = "";
        String platform;
        String trackText;

        String notice;
        boolean isInService;
        Journey journey = entry.getJourney();

        String locationName = journey.getStation().getName();

        // Reset the optional views first, so values from an earlier setEntry on this same view do
        // not stay visible.
        countdownIcon.setVisibility(View.GONE);
        delayView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);

        // The countdown minimum width is cleared here and set again from the shared widths at the
        // end.
        lineView.setMinWidth(minTimeWidth);
        countdownView.setMinWidth(0);

        // plantime takes the real time and planDelay the planned time, and state is the
        // TimeUtils.getDelay result of the two. A real time of -1 leaves delay empty. In flight
        // mode delay holds the real time as clock text instead of a delay string.
        if (isDeparture) {
            plantime = journey.getRealDepartureTime();
            planDelay = journey.getPlannedDepartureTime();
            state = TimeUtils.getDelay(plantime, planDelay);

            if (plantime != -1) {
                if (flightInfoMode) {
                    delay = TimeFormatter.formatTime(getContext(), plantime, false);
                } else {
                    delay = DelayFormatter.formatDelay(plantime, planDelay, journey.getDepartureDelayState());
                }
            }

            // platform holds the destination name, which is shown in platformView. trackText holds
            // the formatted platform or gate, which is shown in timeView.
            platform = entry.getDestinationName();
            if (flightInfoMode) {
                trackText = FlightFormatter.formatGate(getContext(), journey.getDeparturePlatform());
            } else {
                trackText = TimeFormatter.formatPlatform(getContext(), journey.getDeparturePlatform());
            }
            isInService = journey.isDeparturePlatformChanged();
            notice = getContext().getResources().getString(R.string.haf_platform_description,
                    locationName);
        } else {
            // Same steps as the departure branch, using the arrival times, the origin name and the
            // arrival platform.
            plantime = journey.getRealArrivalTime();
            planDelay = journey.getPlannedArrivalTime();
            state = TimeUtils.getDelay(plantime, planDelay);

            if (plantime != -1) {
                if (flightInfoMode) {
                    delay = TimeFormatter.formatTime(getContext(), plantime, false);
                } else {
                    delay = DelayFormatter.formatDelay(plantime, planDelay, journey.getArrivalDelayState());
                }
            }

            platform = entry.getOriginName();
            if (flightInfoMode) {
                trackText = FlightFormatter.formatGate(getContext(), journey.getArrivalPlatform());
            } else {
                trackText = TimeFormatter.formatPlatform(getContext(), journey.getArrivalPlatform());
            }
            isInService = journey.isArrivalPlatformChanged();
            notice = getContext().getResources().getString(R.string.haf_platform_description_stopinfoLeave,
                    locationName);
        }

        // Minutes from now until the entry's day and planned time, negative once that moment has
        // passed. When delay text exists, the delay converted by TimeUtils.toMinutes is added. For
        // example, 10 planned minutes plus 3 gives a countdown of 13.
        if (showCountdown) {
            countdown = getTimeDifference(entry.getDate().getDay(), planDelay);

            if (delay.length() > 0) {
                countdown += TimeUtils.toMinutes(state);
            }
        }

        // The countdown is shown only while its absolute value is at most MAX_COUNTDOWN_TIME
        // (default 90). A countdown of -95 falls through to clock form. The arrow icon marks a
        // countdown that already includes real-time data.
        if (showCountdown && Math.abs(countdown) <= AppSettings.getInstance().getInt("MAX_COUNTDOWN_TIME", 90)) {
            countdownView.setText(buildCountdownText(countdown, -1, false));

            if (delay.length() > 0) {
                countdownIcon.setVisibility(View.VISIBLE);
            }
        } else {
            //  display time in clock form if either no countdown or countdown is above max
            countdownView.setText(TimeFormatter.formatTime(getContext(), planDelay, false));

            if (delay.length() > 0) {
                delayView.setVisibility(View.VISIBLE);
                delayView.setText(delay);
                if (flightInfoMode) {
                    delayView.setTextColor(FlightFormatter.getDelayColor(getContext(), state));
                } else {
                    delayView.setTextColor(DelayFormatter.getDelayColor(getContext(), state, true));
                }
            }
        }

        // Platform or gate text is shown only when it is non-empty. It is coloured with the
        // highlight colour when the changed flag is set.
        if (trackText != null && trackText.length() > 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(trackText);
            if (isInService) {
                timeView.setTextColor(de.talnolor.framework.ThemeColors.HIGHLIGHT);
            } else {
                timeView.setTextColor(defaultTextColor);
            }
        }

        // Setting the same layout params again requests a new layout, so the width changes above
        // are applied.
        countdownView.setLayoutParams(countdownView.getLayoutParams());

        // Title is the optional product icon spannable and a space, then the direction or origin
        // prefix.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Spannable name = EntryFormatter.getIconSpannable(entry, getContext(), spannableWidth);

        if (name != null) {
            builder.append(name);
            builder.append(" ");
        }

        builder.append(getContext().getString(isDeparture ? R.string.haf_direction_prefix
                : R.string.haf_origin_prefix));
        titleView.setText(builder);

        platformView.setText(platform);

        // noticeView may be absent from the layout, so each branch checks it before use.
        if (noticeView != null && showMessage) {
            noticeView.setText(notice);
            noticeView.setVisibility(VISIBLE);
        } else if (noticeView != null) {
            noticeView.setVisibility(GONE);
        }

        EntryStyle style = new EntryStyle(getContext(), entry);

        iconView.setImageDrawable(AppSettings.getInstance()
                .getBoolean("USE_SMALL_STATION_ICONS", false) ? style.getSmallIcon() : style.getIcon());

        int backgroundColor = style.getBackgroundColor();

        // SRC_IN keeps the shape of the line badge background and replaces its colour with the
        // product colour. A foreground colour of 0 falls back to the bus text colour.
        lineView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        lineView.setTextColor((style.getForegroundColor() != 0) ? style.getForegroundColor() : getContext().getResources().
                getColor(R.color.haf_entry_text_bus_foreground));

        lineView.setTypeface(Typeface.DEFAULT_BOLD);

        lineView.setText(entry.getLineName());
        // Flight mode overwrites the line name with the entry name.
        if (flightInfoMode) {
            lineView.setText(entry.getName());
        }

        // The nested journey list is shown only when the adapter has at least one item.
        if (listView != null) {
            if (adapter != null && adapter.getItemCount() > 0) {
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }

        updateStatus(journey, isDeparture);

        // Each uncached row measures itself at natural size and raises the shared maximums. For
        // example, countdown widths of 40 then 55 leave 55 for later rows. The line width is
        // capped: a measured 120 with a cap of 80 gives 80.
        if (!widthCache.value) {
            countdownView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int width = countdownView.getMeasuredWidth();
            if (width > maxCountdownWidth.value) {
                maxCountdownWidth.value = width;
            }

            countdownWidth.value = maxCountdownWidth.value;

            countdownView.setMinWidth(countdownWidth.value);

            lineView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = lineView.getMeasuredWidth();
            if (width > maxLineWidth2.value) {
                maxLineWidth2.value = width;
            }

            lineWidth.value = Math.min(maxLineWidth2.value, maxLineWidth);
            lineView.setMinimumWidth(lineWidth.value);
        } else {
            // With the cache set, the stored widths are applied without changing the maximums.
            countdownView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            countdownView.setMinWidth(countdownWidth.value);

            lineView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            lineView.setMinimumWidth(lineWidth.value);
        }

        // This must run after every view above is filled, because it reads their text and
        // visibility. The minute abbreviation is replaced by a space and the spoken word.
        String minutesString = getContext().getString(R.string.haf_countdown_min);
        // The delay is spoken only when delayView is visible, which happens only in clock form.
        // Status follows after a semicolon.
        String minutesDescription = " " + getContext().getString(R.string.haf_descr_stationlist_minuten);
        description = countdownView.getText().toString().replace(minutesString, minutesDescription)
                + " " +
                ((delayView.getVisibility() == View.VISIBLE) ?
                        getContext().getString(R.string.haf_delay_min, delayView.getText().toString()) + " " : "")
                + de.talnolor.accessibility.EntryDescriptions.getDescription(getContext(), entry, isDeparture)
                + ((timeView.getVisibility() == View.VISIBLE) ? " " + timeView.getText() : "")
                + ((statusView.getVisibility() == View.VISIBLE) ? "; " + statusView.getText().toString() : "");

        // getContentDescription returns this same string, which is null until setEntry has run.
        setContentDescription(description);
    }

    /**
     * update status view with info about cancelled travel
     */
    private void updateStatus(Journey journey, boolean isDeparture) {
        // hide old info
        statusView.setVisibility(View.GONE);
        // With layout config enabled, the status view stays hidden.
        if (AppSettings.getInstance().isLayoutConfigEnabled()) {
            return;
        }

        // get new info
        TalnolorDataTypes.ProblemState problem = entry.getProblemState();
        // An entry counts as cancelled when the shown direction is cancelled or its problem state
        // is CANCEL.
        boolean isCancel = isDeparture ? journey.isDepartureCanceled() : journey.isArrivalCanceled();
        if (isCancel || problem == TalnolorDataTypes.ProblemState.CANCEL) {
            statusView.setText(R.string.haf_iqd_cancelled_short);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The only caller passes d = -1 and suppressShortForm = false, so there only COUNTDOWN_MODE
     * decides between the _CA and plain texts. For example, -5 gives the VOR text with "5", 0
     * gives NOW, and 7 gives the IN text with "7".
     */
    private String buildCountdownText(int countdown, int d, boolean suppressShortForm) {
        // COUNTDOWN_MODE "CA" selects the _CA variants of the countdown texts
        String abDelayMode = AppSettings.getInstance().getString("COUNTDOWN_MODE", "");
        boolean addMinSuffix = "CA".equals(abDelayMode) && d == -1 && !suppressShortForm;

        return countdown < 0 ? ResourceLoader.getString(addMinSuffix ? "COUNTDOWN_VOR_CA" : "COUNTDOWN_VOR", // we display before when journey has already left
                new String[]{"" + Math.abs(countdown)})
                : countdown == 0 ? ResourceLoader.getString(addMinSuffix ? "COUNTDOWN_NOW_CA" : "COUNTDOWN_NOW")
                : ResourceLoader.getString(addMinSuffix ? "COUNTDOWN_IN_CA" : "COUNTDOWN_IN",
                new String[]{"" + Math.abs(countdown)});
    }

    /**
     * The minutes of new MyCalendar(remote, local) minus the minutes of a new MyCalendar (now).
     * updateContent passes the entry day and the planned time.
     */
    public static int getTimeDifference(int remote, int local) {
        // The result is negative when the given day and time lie before the current time.
        return new MyCalendar(remote, local).getTimeInMinutes() - new MyCalendar().getTimeInMinutes();
    }

    /**
     * Rebinds the whole row. A new adapter is built on every call, using the "StationBoardJourney"
     * layout config when layout config is enabled. entry must be non-null, since its journey is
     * read right away.
     */
    public final void setEntry(StationEntry entry, boolean isDeparture, boolean showCountdown, boolean showMessage) {
        this.entry = entry;
        this.isDeparture = isDeparture;
        this.showCountdown = showCountdown;
        this.showMessage = showMessage;

        if (AppSettings.getInstance().isLayoutConfigEnabled()) {
            LayoutConfig flightInfoConf = LayoutConfig.getInstance(getContext());
            adapter = new FlightJourneyAdapter<>(getContext(),
                    flightInfoConf.getLayout("StationBoardJourney"), this.entry.getJourney());
        } else {
            adapter = new JourneyAdapter<>(getContext(), this.entry.getJourney());
        }

        updateContent();
    }

    /**
     * With showCountdown false, the time is always shown in clock form.
     */
    public final void setEntry(StationEntry entry, boolean isDeparture, boolean showMessage) {
        this.setEntry(entry, isDeparture, false, showMessage);
    }

    @Override
    public CharSequence getContentDescription() {
        return description;
    }

    /**
     * Only sets the flag. Views change at the next setEntry.
     */
    public void setupForFlightInfoTable() {
        this.flightInfoMode = true;
    }

}
