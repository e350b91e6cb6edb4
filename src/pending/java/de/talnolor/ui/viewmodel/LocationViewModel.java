package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.history.listener.FavoriteOnClickListener;
import de.talnolor.ui.view.FavoriteAndDistanceView;

/**
 * ViewModel used to bind {@link Location Locations} to views displaying location information.
 * <p>
 * Extending classes should override the following methods to customize their behaviour:
 * {@link #getMinHeight()}
 * {@link #getIcon()}
 * {@link #getTitleText()}
 * {@link #getSubtitleText()}
 * {@link #getScrollableProductsVisible()}
 * {@link #getFixedProductsVisible()}
 * {@link #getHideDistanceView()}
 * {@link #getRtLocationHeaderMessageAdapter()}
 * {@link #getRtLocationHeaderMessageIconAdapter()}
 * {@link #getTextStyle()}
 * {@link #getFavoriteButtonVisible()}
 * {@link #getDividerBottomVisible()}
 * {@link #getDividerBottomBackgroundResID()}
 * {@link #getImageNextIconVisible()}
 * {@link #isFocusable()}
 * {@link #isClickable()}
 * {@link #getFavoriteStatus()}
 * {@link #getLocationPoint()}
 * {@link #getFavoriteOnClickListener(FavoriteAndDistanceView)}
 * {@link #getSubtitleTextMaxLines()}
 * {@link #getTitleTextMaxLines()}
 * {@link #getExpandIndicatorState()}
 * {@link #getExpandIndicatorVisible()}
 */
public abstract class LocationViewModel {
    /**
     * Subclasses assign context and location in their own constructors, since there is no base
     * constructor. The getters assume both are set.
     */
    protected Context context;
    protected Location location;
    /**
     * Null until setCurrentPosition is called; subclasses treat null as a reason to hide the
     * distance.
     */
    @Nullable
    protected GeoPoint currentPosition;

    /**
     * @return The {@link Location#getName() location name}
     */
    public CharSequence getTitleText() {
        return location.getName();
    }

    /**
     * @return This viewModel's associated {@link Location} which is used to fill the data into the listing.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @return The user's current position
     */
    @Nullable
    public GeoPoint getCurrentPosition() {
        return currentPosition;
    }

    /**
     * @param currentPosition Sets the user's current position
     */
    public void setCurrentPosition(@Nullable GeoPoint currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * @return True iff this ViewModel's associated location distance should be hidden.
     */
    public boolean getHideDistanceView() {
        // By default the distance is hidden unless LOCATION_DIRECTION_SHOW is true; subclasses add
        // position checks on top.
        return !TalnolorConfig.getInstance().getBool("LOCATION_DIRECTION_SHOW", false);
    }

    /**
     * @return This viewModel's associated {@link Location} geo point.
     */
    public GeoPoint getLocationPoint() {
        return location.getPoint();
    }

    /**
     * @return The icon to be displayed for this location.
     */
    public abstract Drawable getIcon();

    /**
     *
     * @return Whether the location is a "favorite location".
     */
    public boolean getFavoriteStatus() {
        // Computed through History on every call; the result is not cached.
        return History.calculateFavoriteWithMainMast(location);
    }

    /**
     *
     * @param targetView
     * @return A favoriteOnClick listener
     */
    public View.OnClickListener getFavoriteOnClickListener(@NonNull FavoriteAndDistanceView targetView) {
        // Creates a new listener on each call, bound to the location held at that moment.
        return new FavoriteOnClickListener(targetView, location);
    }

    /**
     * @return True if this ViewModel's fixed products should be visible
     */
    public boolean getFixedProductsVisible() {
        return false;
    }

    /**
     * @return The text which should be shown as a subtitle, e.g. the location's address
     */
    public CharSequence getSubtitleText() {
        return null;
    }

    /**
     * @return If this viewModel's scrollable products should be visible
     */
    public boolean getScrollableProductsVisible() {
        return false;
    }

    /**
     * @return The text style which should be applied for all relevant {@link android.widget.TextView}
     */
    public Typeface getTextStyle() {
        return Typeface.DEFAULT;
    }

    /**
     * @return if the expand indicator is visible or not
     */
    public boolean getExpandIndicatorVisible() {
        return false;
    }

    /**
     * @return the state of the expand indicator
     */
    public boolean getExpandIndicatorState() {
        return false;
    }

    /**
     * @return if this item is focusable
     */
    public boolean isFocusable() {
        return false;
    }

    /**
     * @return if this item is clickable
     */
    public boolean isClickable() {
        return false;
    }

    /**
     * @return the bottom divider's color resource ID
     */
    public int getDividerBottomBackgroundResID() {
        // A color resource ID; LocationSearchViewModel replaces it with its own value, which
        // defaults to 0.
        return de.talnolor.style.R.color.haf_divider;
    }

    /**
     * @return True iff the bottom divider should be visible
     */
    public boolean getDividerBottomVisible() {
        return false;
    }

    /**
     * @return True if the favoriteStatus button should be visible
     */
    public boolean getFavoriteButtonVisible() {
        return true;
    }

    /**
     *
     * @return True if the image next icon should be visible, else false
     */
    public boolean getImageNextIconVisible() {
        return false;
    }

    /**
     * @return The RT location header message adapter if available, else null
     */

    public CustomListAdapter getRtLocationHeaderMessageAdapter() {
        return null;
    }

    /**
     * @return The RT location header message icon adapter if available, else null
     */
    public CustomListAdapter getRtLocationHeaderMessageIconAdapter() {
        return null;
    }

    /**
     * @return The location's minimum height in pixels
     */
    @Dimension
    public int getMinHeight() {
        // Read from resources on every call and returned in pixels after density conversion.
        return context.getResources().getDimensionPixelSize(R.dimen.haf_location_cell_min_height);
    }

    /**
     * @return The amount of maximum lines used for the subtitle
     */
    public int getSubtitleTextMaxLines(){return 1;}

    /**
     * @return The amount of maximum lines used for the title
     */
    public int getTitleTextMaxLines(){return 2;}

    /**
     * @return True if the associated {@link FavoriteAndDistanceView} should be focusable.
     */
    public boolean isFavoriteAndDistanceViewFocusable() {
        return false;
    }
}
