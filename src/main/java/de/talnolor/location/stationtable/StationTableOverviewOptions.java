/*
 * A full-screen options panel for the station table with two pairs of radio buttons, countdown
 * versus times and line versus chrono, plus a product filter bar. initView inflates the layout and
 * then runs findViews, bindListeners and updateCheckedStates in that order, because both later
 * steps need the views found first. countdownMode and lineMode hold the current choice. Checking a
 * button updates its mode and unchecks its partner, and the change is reported through
 * OptionsCallback, while product selections go to SelectionChangedListener. Touching the dark
 * background hides the panel, and visibility changes of the panel itself are passed to
 * VisibilityCallback.
 */
package de.talnolor.location.stationtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.location.stationtable.view.SelectionChangedListener;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

public class StationTableOverviewOptions extends ConstraintLayout {

    /**
     * countdownButton pairs with timesButton and lineButton pairs with chronoButton; within each
     * pair exactly one is meant to be checked.
     */
    public RadioButton countdownButton;
    public RadioButton timesButton;
    public RadioButton lineButton;
    public RadioButton chronoButton;

    public View transportsLayout;
    public OptionsCallback callback;

    public VisibilityCallback visibilityCallback;

    /**
     * True while lineButton is checked. It is set by the select methods and by the line button's
     * listener.
     */
    public boolean lineMode;
    public boolean countdownMode;

    public ProductFilterBar productFilter;

    public SelectionChangedListener selectionListener;

    public interface OptionsCallback {

        void onCountdownChanged(boolean checked);

        void onLineChanged(boolean checked);
    }

    public interface VisibilityCallback {

        void onVisibilityChanged2(int visibility);
    }

    public StationTableOverviewOptions(Context context) {
        super(context);
        initView();
    }

    public StationTableOverviewOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * This only mirrors the change into the countdown button. Example: checking times unchecks
     * countdown, whose listener then sets countdownMode to false and calls
     * onCountdownChanged(false).
     */
    private void onTimesCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        countdownButton.setChecked(!isChecked);
    }

    /**
     * The mode and the callback live here, so changes reach the callback whether they start at the
     * countdown or the times button.
     */
    private void onCountdownCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        countdownMode = isChecked;
        timesButton.setChecked(!isChecked);

        if (callback != null) {
            callback.onCountdownChanged(isChecked);
        }
    }

    /**
     * Mirrors into lineButton, whose listener updates lineMode and calls onLineChanged.
     */
    private void onChronoCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        lineButton.setChecked(!isChecked);
    }

    private void onLineCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        lineMode = isChecked;
        chronoButton.setChecked(!isChecked);

        if (callback != null) {
            callback.onLineChanged(isChecked);
        }
    }

    private void onSelectionChanged(int selectedProducts) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedProducts);
        }
    }

    /**
     * Static so it can be used as a method reference for the filter's item clicks; its arguments
     * are ignored.
     */
    public static void trackSmartFilterPress(ViewGroup parent, View view, int position) {
        Webbug.trackEvent("stationboard-overview-smartfilter-pressed");
    }

    /**
     * Returns true to consume the touch; setting GONE also triggers onVisibilityChanged and so the
     * visibility callback.
     */
    private boolean onBackgroundTouch(View v, MotionEvent event) {
        setVisibility(GONE);
        return true;
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stationtable_overview_options, this, true);
        findViews();
        bindListeners();
        updateCheckedStates();
        // Clickable so that taps on the panel are consumed and do not fall through to the views
        // beneath it.
        setClickable(true);
    }

    public final void bindListeners() {
        timesButton.setOnCheckedChangeListener(this::onTimesCheckedChanged);
        countdownButton.setOnCheckedChangeListener(this::onCountdownCheckedChanged);
        chronoButton.setOnCheckedChangeListener(this::onChronoCheckedChanged);
        lineButton.setOnCheckedChangeListener(this::onLineCheckedChanged);
        productFilter.setSelectionChangedListener(this::onSelectionChanged);
        productFilter.setOnItemClickListener(StationTableOverviewOptions::trackSmartFilterPress);
    }

    public final void findViews() {
        View.OnTouchListener touchListener = this::onBackgroundTouch;
        // The first background view is looked up without a null check, so the layout must contain
        // it; the second one is optional.
        findViewById(R.id.opts_blackbg).setOnTouchListener(touchListener);
        View blackbg2 = findViewById(R.id.opts_blackbg2);
        if (blackbg2 != null) {
            blackbg2.setOnTouchListener(touchListener);
        }
        countdownButton = findViewById(R.id.opts_countdown);
        timesButton = findViewById(R.id.opts_times);
        lineButton = findViewById(R.id.opts_line);
        chronoButton = findViewById(R.id.opts_chrono);

        transportsLayout = findViewById(R.id.opts_transports_layout);
        productFilter = findViewById(R.id.check_products_filter);
    }

    /**
     * Each select method changes only the stored mode and then reapplies it to the buttons.
     */
    public void selectChrono() {
        lineMode = false;
        updateCheckedStates();
    }

    public void selectCountdown() {
        countdownMode = true;
        updateCheckedStates();
    }

    public void selectLine() {

        lineMode = true;
        updateCheckedStates();
    }

    public void selectTimes() {
        countdownMode = false;
        updateCheckedStates();
    }

    public final void updateCheckedStates() {
        // setChecked fires the listeners only when a button's state actually changes, so a call
        // with an unchanged mode does not reach the callback.
        countdownButton.setChecked(countdownMode);
        timesButton.setChecked(!countdownMode);
        lineButton.setChecked(lineMode);
        chronoButton.setChecked(!lineMode);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Finally, make the two kind of buttons have the same width as the wider ones.
        int timesWidth = Math.max(countdownButton.getMeasuredWidth(), lineButton.getWidth());
        countdownButton.setWidth(timesWidth);
        lineButton.setWidth(timesWidth);

        int labelWidth = Math.max(timesButton.getMeasuredWidth(), chronoButton.getWidth());
        timesButton.setWidth(labelWidth);
        chronoButton.setWidth(labelWidth);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // onVisibilityChanged also runs when an ancestor's visibility changes; only changes to
        // this panel itself are forwarded.
        if (changedView == this && visibilityCallback != null) {
            visibilityCallback.onVisibilityChanged2(visibility);
        }
    }

    public void setAvailableProducts(int products) {
        if (productFilter != null) {
            // Available products are applied using the STB_RESULT filter configuration.
            productFilter.setAvailableProducts(products, ProductFilterConfig.ConfigKey.STB_RESULT);
        }
    }

    public void setCallback(OptionsCallback callback) {
        this.callback = callback;
    }

    public void setCountdownVisibility(boolean visibility) {
        // The layout is looked up on every call instead of being cached in findViews.
        ViewUtils.setVisible(findViewById(R.id.opts_time_layout), visibility);
    }

    public void setGroupVisibilty(boolean visibility) {
        ViewUtils.setVisible(findViewById(R.id.opts_grouping_layout), visibility);
    }

    public void setOnSelectionChangedListener(SelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setProductFilterVisibilty(boolean visibility) {
        if (transportsLayout != null) {
            ViewUtils.setVisible(transportsLayout, visibility);
        }
    }

    public void setSelectedProducts(int selectedProducts) {
        // Returns early when the filter already holds this selection, so the filter is left
        // untouched.
        if (selectedProducts == productFilter.getSelectedProducts()) {
            return;
        }
        productFilter.setSelectedProducts(selectedProducts);
    }

    public void setVisibilityCallback(VisibilityCallback callback) {this.visibilityCallback = callback;}
}
