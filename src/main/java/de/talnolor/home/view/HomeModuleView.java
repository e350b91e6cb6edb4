package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

/**
 * Base HomeModuleView Mainly takes care of inflating the basic layout and providing
 * helper methods. Extend this or one of the more specific subclasses to implement an
 * actual view.
 *
 * @see HomeModuleSimpleSearchView
 * @see HomeModuleTakeMeView
 * @see HomeModuleTicketLinkListView
 */
public abstract class HomeModuleView extends LinearLayout implements ModuleVisibilityListener {

    public View layoutView = null;
    public DateTimeValue lastRefreshTime;
    public String moduleTrackingName;

    public HomeModuleView(Context context) {
        this(context, null);
    }

    public HomeModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Orientation and background are applied here, before any subclass constructor body, so
     * subclasses inflate into an already vertical layout.
     */
    public HomeModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    public final void initOrientation() {
        setOrientation(VERTICAL);
        // getBackgroundResource is called from the constructor. An override runs before the
        // subclass's own fields are set and must not read them.
        setBackgroundResource(getBackgroundResource());
    }

    public int getBackgroundResource() {
        return R.drawable.haf_background_card_home;
    }

    /**
     * Checks if the specified refresh interval has passed since the last refresh.
     *
     * @param refreshInterval The refresh interval in seconds.
     * @return true if the last refresh lies further in the past than the refresh interval, false otherwise.
     */
    public boolean isRefreshDue(long refreshInterval) {
        if (lastRefreshTime == null) {
            // we haven't been refreshed before
            return true;
        }

        // Integer division drops partial seconds. With 59,999 ms elapsed this counts as 59 s, so a
        // 60 s interval is not yet due. An interval of 0 or less is due unless the clock went
        // backwards.
        return ((new DateTimeValue().toEpochMillis() - lastRefreshTime.toEpochMillis()) / 1000) >= refreshInterval;
    }

    /**
     * Called when the module's visibility has changed.
     *
     * @param pIsVisible true if the module is visible, false otherwise.
     */
    @Override
    public void onVisibilityChanged(boolean pIsVisible) {
        // Override to handle.
    }

    /**
     * Called when the module resumes.
     */
    public void onResume() {
        // Override to handle.
    }

    /**
     * Get the internal name of the module used in the webbug for tracking.
     *
     * @return Internal module name, may be null.
     */
    public String getModuleTrackingName() {
        return moduleTrackingName;
    }

    /**
     * Set the internal name of the module used in the webbug for tracking.
     *
     * @param pTrackingName Internal name of the module.
     */
    public void setModuleTrackingName(String pTrackingName) {
        moduleTrackingName = pTrackingName;
    }

    /**
     * Inflates the view's layout.
     *
     * @param resId The layouts resource id
     */
    public void inflateLayout(int resId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns the root, so layoutView is this view itself.
        // Must run before showProgress, hideProgress or any lookup through layoutView, which is
        // null until then.
        layoutView = inflater.inflate(resId, this, true);
    }

    /**
     * Sets the modules progress indicator visible.
     */
    public void showProgress() {
        View progressBar = layoutView.findViewById(R.id.home_module_progress);
        ViewUtils.setVisible(progressBar, true);
    }

    /**
     * Sets the modules progress indicator hidden.
     */
    public void hideProgress() {
        View progressBar = layoutView.findViewById(R.id.home_module_progress);
        ViewUtils.setVisible(progressBar, false);
    }

    /**
     * Tracks module clicks in the webbug
     */
    public final void trackPress() {
        // The tracking name is null if never set.
        Webbug.trackEvent(
                "homescreen-module-pressed",
                new Webbug.Param("type", getModuleTrackingName())
        );
    }

    /**
     * Set the caption label. Note that by default there is no caption until you set one explicitly.
     *
     * @param pCaption The caption text.
     */
    public void setCaption(CharSequence pCaption) {
        TextView caption = findViewById(R.id.home_module_caption_text);

        // A null caption is ignored, so this cannot clear an existing caption. A layout without
        // the caption view is skipped.
        if (caption != null && pCaption != null) {
            caption.setText(pCaption);
            ViewCompat.setAccessibilityHeading(caption, true);
        }
    }
}
