/*
 * Headline row for a location showing its name, details, a direction arrow and a favorite button.
 * Setters store state and post refresh runnables to the activity's UI thread, so setLocation must
 * supply the activity holder before any refresh runs. Direction updates run only while
 * showDirection is set: startUpdates schedules a LocationUpdateTask on a Timer and starts the
 * LocationTracker, stopUpdates cancels both, window attach and detach drive these, and the
 * updating flag keeps repeated starts from stacking.
 */
package de.talnolor.ui.location.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.AppActivityHolder;
import de.talnolor.data.DirectionInfo;
import de.talnolor.data.LocationData;
import de.talnolor.tracking.LocationTracker;
import de.talnolor.platform.PlatformInfo;
import de.talnolor.ui.view.ArrowView;

import java.util.Timer;

public class LocationHeadlineView extends LinearLayout {

    TextView nameView, detailView;
    ArrowView arrowView;
    ImageButton favoriteButton;
    AppActivityHolder activity;
    LocationData location;
    DirectionInfo direction;
    Timer timer;
    boolean showDirection, favorite = false;
    private boolean updating = false, attached = false;
    private LocationTracker tracker;

    public LocationHeadlineView(Context context) {
        super(context);
        init(null);
    }

    public LocationHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LocationHeadlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        inflateViews();
        readAttributes(attrs);
        if (!isInEditMode()) {
            // Layout previews skip the tracker; at runtime it gets a DirectionCallback bound to
            // this view.
            tracker = new LocationTracker(getContext(), new DirectionCallback(this));
        }
    }

    private void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_location_headline_view, this, true);
        nameView = (TextView) findViewById(R.id.text_location_name);
        detailView = (TextView) findViewById(R.id.text_location_detail);
        arrowView = (ArrowView) findViewById(R.id.image_arrow);
        if (arrowView != null) {
            // The arrow is activated once at inflation, and only if the layout contains it.
            arrowView.setActive(true);
        }
        favoriteButton = (ImageButton) findViewById(R.id.button_favorite);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LocationHeadlineView, 0, 0);
        try {
            // Reads index 0 of the LocationHeadlineView styleable, defaulting to false; the
            // finally block recycles the TypedArray even if reading throws.
            showDirection = ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
    }

    private void refreshName() {
        activity.getActivity().runOnUiThread(new NameRefreshRunnable(this));
    }

    final void refreshDirection() {
        activity.getActivity().runOnUiThread(new DirectionRefreshRunnable(this));
    }

    private void updateDistance(float distance) {
        activity.getActivity().runOnUiThread(new DistanceRefreshRunnable(this, distance));
    }

    final void refreshFavorite() {
        activity.getActivity().runOnUiThread(new FavoriteRefreshRunnable(this));
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        refreshFavorite();
    }

    public void setShowDirection(boolean showDirection) {
        this.showDirection = showDirection;
        // The distance is reset to NaN. Running updates are restarted, so the tracker follows the
        // new setting.
        updateDistance(Float.NaN);
        refreshDirection();
        // The previous state is saved because stopUpdates clears it; only a view that was updating
        // is restarted, now under the new showDirection.
        boolean wasUpdating = updating;
        stopUpdates();
        if (wasUpdating) {
            startUpdates();
        }
    }

    public void setLocation(AppActivityHolder activity, LocationData location) {
        this.activity = activity;
        this.location = location;
        // Updates may start before attach; the updating flag then makes the start on attach a
        // no-op.
        startUpdates();
        refreshName();
    }

    private synchronized void setDirection(DirectionInfo direction) {
        this.direction = direction;
        refreshDirection();
        // Without a location the tracker is cleared instead of updated; the method is
        // synchronized, so direction and tracker change together under this view's lock.
        if (location != null) {
            tracker.update(direction, location.getGeoPoint());
        } else {
            tracker.clear();
        }
    }

    private void startUpdates() {
        // Repeated starts do nothing. Any old timer is cancelled before being replaced; with
        // showDirection false the flag is still set but no timer or tracker runs.
        if (!updating) {
            updating = true;
            if (timer != null) {
                timer.cancel();
            }
            if (showDirection) {
                timer = new Timer();
                // A delay of 0 runs the task once, right away, on the timer's own thread rather
                // than the UI thread.
                timer.schedule(new LocationUpdateTask(this), 0);
                tracker.start();
            }
        }
    }

    private void stopUpdates() {
        updating = false;
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule again, so the reference is dropped and startUpdates
        // builds a new one.
        timer = null;
        tracker.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // On attach, updates resume only if setLocation has already supplied an activity.
        if (activity != null) {
            startUpdates();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopUpdates();
    }

    @Override
    public boolean isAttachedToWindow() {
        // Before API 19 the framework has no public isAttachedToWindow, so the attached flag kept
        // by the two callbacks above answers instead.
        if (PlatformInfo.getSdkVersion() >= 19) {
            return super.isAttachedToWindow();
        } else {
            return attached;
        }
    }

    public void setOnFavoriteClickListener(View.OnClickListener listener) {
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(listener);
        }
    }

}
