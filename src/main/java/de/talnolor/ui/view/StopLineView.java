/*
 * Shows one stop of a stop list as a grid inflated from a layout resource. The grid holds arrival
 * and departure times and platforms, the stop name with icons, an additional-stop label, a message
 * list and a location abo button. The constructors inflate and look up the child views, then read
 * the clickable and divider attributes. setStop wraps the stop and its display options in a
 * StopLineInfo, or takes one directly, connects the message list to it and calls updateViews.
 * updateViews uses the StopLineInfo and a config flag to decide which time lines, platforms and
 * dividers appear. The flag setters only store their value, so they take effect at the next
 * setStop or updateViews.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.Stop2;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.BaseMessageAdapter;
import de.talnolor.ui.adapter.StopLineInfo;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

public class StopLineView extends GridLayout {

    public TextViewWithIcons stopNameView;
    public TextView arrivalPlatformView;
    public TextView departurePlatformView;
    public TextView additionalTextView;
    public StopTimeView arrivalTimeView;
    public StopTimeView departureTimeView;
    public CustomListView lowerMessageList;
    public PerlView perlView;
    public View locationAboButton;
    /**
     * Replaced by every setStop call; updateViews reads everything from it, so it needs a prior
     * setStop.
     */
    public StopLineInfo stopAdapter;
    /**
     * Text colours read right after inflation. They are restored when a platform has no change,
     * because a changed platform recolours the view.
     */
    private ColorStateList arrivalPlatformDefaultColors;
    private ColorStateList departurePlatformDefaultColors;

    /**
     * Only updateViews applies this; the setter does not refresh the views.
     */
    public boolean showBottomDivider = false;
    /**
     * A View visibility constant looked up through the theme's perlDividerStartVisibility. The
     * start part of the bottom divider shows only when this is VISIBLE and the bottom divider is
     * on.
     */
    public int dividerStartVisibility;
    public boolean showLocationAbo;

    public StopLineView(Context context) {
        this(context, null);
    }

    public StopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public StopLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Reads android:clickable from the given attributes and makes the view clickable when the
     * attribute is absent; index 0 is the only entry of the one-element array.
     */
    public final void readClickable(AttributeSet attrs) {
        final int[] ATTRS = new int[]{android.R.attr.clickable};
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ATTRS, 0, 0);
        try {
            setClickable(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }
    }

    public View getLocationAboButton() {
        return locationAboButton;
    }

    /**
     * findViews inflates whatever this returns, so an overriding layout must contain the ids
     * looked up there.
     */
    public int getLayoutResId() {
        return R.layout.haf_view_stop_line;
    }

    public PerlView getPerlView() {
        return perlView;
    }

    public final void initAttributes(AttributeSet attrs) {
        // Default grid margins are turned off before the children are inflated.
        setUseDefaultMargins(false);

        findViews();
        readClickable(attrs);

        final int[] ATTRS = new int[]{R.attr.perlDividerStartVisibility};
        // This reads from the context's theme rather than from the view's XML attributes. A
        // missing value falls back to index 2 of ViewUtils.VIEW_VISIBILITY.
        TypedArray a = getContext().obtainStyledAttributes(ATTRS);
        dividerStartVisibility = ViewUtils.VIEW_VISIBILITY[a.getInteger(0, 2)];
        a.recycle();
    }

    public final void findViews() {
        // Inflated and attached with this view as parent, so the lookups below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        perlView = (PerlView) findViewById(R.id.perl);
        arrivalTimeView = (StopTimeView) findViewById(R.id.stoptime_arrival);
        departureTimeView = (StopTimeView) findViewById(R.id.stoptime_departure);
        stopNameView = (TextViewWithIcons) findViewById(R.id.text_stop_name);
        arrivalPlatformView = (TextView) findViewById(R.id.text_platform_arrival);
        departurePlatformView = (TextView) findViewById(R.id.text_platform_departure);
        // Captured before any setTextColor call, so they hold the layout's own colours.
        arrivalPlatformDefaultColors = arrivalPlatformView.getTextColors();
        departurePlatformDefaultColors = departurePlatformView.getTextColors();
        additionalTextView = (TextView) findViewById(R.id.text_stop_additional);
        lowerMessageList = (CustomListView) findViewById(R.id.rt_lower_message_list);
        locationAboButton = findViewById(R.id.button_journey_location_abo);
    }

    public final void setStop(Stop2 stop, StyledLineResourceProvider resourceProvider, boolean hideLineOnBottom, boolean hideLineOnTop, boolean is24hView, RealtimeFormatter timeFormatter, AbstractItemAdapter<? extends MessageHolder> itemProvider, CustomListView.OnItemClickListener itemClickListener, BaseMessageAdapter<? extends MessageHolder> adapter, PerlStyleModel perlstyle) {
        // Same as the full overload with clickable set to false.
        setStop(stop, resourceProvider, hideLineOnBottom, hideLineOnTop, is24hView, timeFormatter, false, itemProvider, itemClickListener, adapter, perlstyle);
    }

    public void setShowLocationAbo(boolean showLocationAbo) {
        this.showLocationAbo = showLocationAbo;
    }

    public final void setStop(Stop2 stop, StyledLineResourceProvider resourceProvider, boolean hideLineOnBottom, boolean hideLineOnTop, boolean is24hView, RealtimeFormatter timeFormatter, boolean clickable, AbstractItemAdapter<? extends MessageHolder> itemProvider, CustomListView.OnItemClickListener itemClickListener, BaseMessageAdapter<? extends MessageHolder> adapter, PerlStyleModel perlstyle) {
        // Builds a new StopLineInfo on every call and applies the perl style before it is shown.
        stopAdapter = new StopLineInfo(getContext(), stop, resourceProvider, hideLineOnBottom, hideLineOnTop, is24hView, clickable, itemProvider, itemClickListener, adapter, timeFormatter);
        stopAdapter.applyStyle(perlstyle);
        setStop(stopAdapter);
    }

    public final void setStop(StopLineInfo stopAdapter) {
        this.stopAdapter = stopAdapter;
        // The message list may be absent from the layout; the message provider and listener are
        // then not attached.
        if (lowerMessageList != null) {
            lowerMessageList.setAdapter(stopAdapter.getMessageProvider());
            lowerMessageList.setOnItemClickListener(stopAdapter.getListener());
        }
        updateViews();
    }

    public final void updateViews() {
        // Hidden arrival or departure times switch off the matching line inside the StopLineInfo
        // itself, so later reads of the adapter see the change too.
        if (stopAdapter.getStop().isArrivalHideTime()) {
            stopAdapter.setTopLineShown(false);
        }
        if (stopAdapter.getStop().isDepartureHideTime()) {
            stopAdapter.setBottomLineShown(false);
        }
        // When STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME is on and the arrival and departure times
        // are equal, the departure line is dropped and only the arrival time shows.
        boolean showStopArrAndDepSeparately = MainConfig.getInstance().getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false);
        if (showStopArrAndDepSeparately && stopAdapter.isSameTimes()) {
            stopAdapter.setBottomLineShown(false);
        }

        ViewUtils.setVisible(findViewById(R.id.divider_bottom), showBottomDivider);
        ViewUtils.setVisible(findViewById(R.id.divider_bottom_start), showBottomDivider && dividerStartVisibility == View.VISIBLE);

        // Line visibility is read after the three adjustments above, so the times and platforms
        // follow them.
        boolean topLineShown = stopAdapter.isTopLineShown();
        ViewUtils.setVisible(arrivalTimeView, topLineShown);
        if (topLineShown) {
            arrivalTimeView.setStop(stopAdapter, false);
        }
        boolean bottomLineShown = stopAdapter.isBottomLineShown();
        ViewUtils.setVisible(departureTimeView, bottomLineShown);
        if (bottomLineShown) {
            departureTimeView.setStop(stopAdapter, true);
        }

        stopNameView.setText(stopAdapter.getTitle2());
        stopNameView.setIconsByResIds(stopAdapter.getLineMessageIds());

        ViewUtils.setVisible(additionalTextView, stopAdapter.getStop().isAdditionalStop());

        String arrivalPlatformText = stopAdapter.getPlatform();
        String departurePlatformText = stopAdapter.getTrack();

        // The arrival platform needs the arrival line and non-empty text, and also a departure
        // platform that differs or one of the lines hidden. With both lines shown and platform 3
        // for both, the platform shows once, on the departure side.
        boolean arrivalPlatformVisible = (!departurePlatformText.equals(arrivalPlatformText) || !topLineShown || !bottomLineShown) && topLineShown && !"".equals(arrivalPlatformText);
        ViewUtils.setVisible(arrivalPlatformView, arrivalPlatformVisible);
        if (arrivalPlatformVisible) {
            arrivalPlatformView.setText(arrivalPlatformText);
            // A changed platform gets the highlight colour; otherwise the captured colours are put
            // back, because an earlier update may have left the highlight.
            if (stopAdapter.getStop().getHasArrivalPlatformChange()) {
                arrivalPlatformView.setTextColor(ContextCompat.getColor(getContext(), R.color.haf_platform_changed));
            } else {
                arrivalPlatformView.setTextColor(arrivalPlatformDefaultColors);
            }
        }
        boolean departurePlatformVisible = bottomLineShown && !"".equals(departurePlatformText);
        ViewUtils.setVisible(departurePlatformView, departurePlatformVisible);
        if (departurePlatformVisible) {
            departurePlatformView.setText(departurePlatformText);
            if (stopAdapter.getStop().getHasDeparturePlatformChange()) {
                departurePlatformView.setTextColor(ContextCompat.getColor(getContext(), R.color.haf_platform_changed));
            } else {
                departurePlatformView.setTextColor(departurePlatformDefaultColors);
            }
        }

        // The location abo button follows the stored flag, which takes effect only here.
        ViewUtils.setVisible(locationAboButton, showLocationAbo);

        setContentDescription(stopAdapter.getDescription());
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

}
