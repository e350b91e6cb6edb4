/*
 * Shows an optional favourite button plus a direction arrow and distance text for a location. The
 * arrow and distance appear only when direction display is enabled and both the location and the
 * current position are valid. Each setter stores its value and refreshes the affected parts, then
 * updateArrowSpace shows the spacer only when the favourite button and at least one of the arrow
 * or distance are visible.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public class FavoriteAndDistanceView extends LinearLayout {

    public boolean showDirection = false;
    public GeoPoint location;
    public GeoPoint currentLocation;
    public ArrowView arrowView;
    public View arrowSpace;
    public TextView distanceView;

    /**
     * Keeps the last computed text even after the distance view is hidden.
     */
    public String distanceText = "";

    /**
     * Attribute values replace these defaults when the view comes from XML.
     */
    public int favIcon = R.drawable.haf_ic_fav;
    public int favIconActive = R.drawable.haf_ic_fav_active;

    public boolean showFavorite = false;
    public boolean favorite = false;

    public ImageButton favoriteButton;

    public interface FavoriteStatusChangedListener {
        void onStatusChanged();
    }

    public FavoriteStatusChangedListener statusListener;

    public FavoriteAndDistanceView(Context context) {
        super(context);
        init(context, null);
    }

    public FavoriteAndDistanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FavoriteAndDistanceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read before inflating the layout; the child lookups assume the layout
     * contains all four ids.
     */
    public final void init(Context context, @Nullable AttributeSet attrs) {
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        if (attrs != null && context != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.FavoriteAndDistanceView,
                    0, 0);

            favIcon = a.getResourceId(R.styleable.FavoriteAndDistanceView_favIcon, R.drawable.haf_ic_fav);
            favIconActive = a.getResourceId(R.styleable.FavoriteAndDistanceView_favIconActive, R.drawable.haf_ic_fav_active);

            a.recycle();
        }

        inflate(getContext(), R.layout.haf_view_favorite_and_distance, this);
        arrowView = findViewById(R.id.location_arrow);
        distanceView = findViewById(R.id.location_distance);
        favoriteButton = findViewById(R.id.button_favorite);
        arrowSpace = findViewById(R.id.location_arrow_space);
    }

    public int getArrowVisibility() {
        return arrowView.getVisibility();
    }

    public String getDistanceText() {
        return distanceText;
    }

    public int getDistanceVisibility() {
        return distanceView.getVisibility();
    }

    public ImageButton getFavoriteButton() {
        return favoriteButton;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isShowFavorite() {
        return showFavorite;
    }

    /**
     * Recomputes the distance on each call; in every other case both views are hidden and the
     * arrow is deactivated.
     */
    public final void updateDirection() {
        boolean validCurrentPos = currentLocation != null && currentLocation.isValid();
        boolean validLocation = location != null && location.isValid();
        if (showDirection && validCurrentPos && validLocation) {
            arrowView.setVisibility(VISIBLE);
            arrowView.setActive(true);
            arrowView.setReferencePoint(location);

            // The distance unit depends on GeoUtils.distance; the int result is formatted into
            // text for the current context.
            int distance = GeoUtils.distance(location, currentLocation);
            distanceText = StringUtils.getFormattedDistance(getContext(), distance);

            distanceView.setText(distanceText);
            distanceView.setVisibility(VISIBLE);
        } else {
            arrowView.setActive(false);
            arrowView.setVisibility(GONE);
            distanceView.setVisibility(GONE);
        }
    }

    /**
     * Notifies the listener on every call, even when neither visibility nor icon changed.
     */
    public final void updateFavoriteButton() {
        favoriteButton.setVisibility(showFavorite ? VISIBLE : GONE);
        favoriteButton.setImageResource(favorite ? favIconActive : favIcon);
        if (statusListener != null) {
            statusListener.onStatusChanged();
        }
    }

    /**
     * The spacer appears only when the favourite button and at least one of arrow or distance are
     * visible at once.
     */
    public final void updateArrowSpace() {
        boolean arrowVisible = arrowView.getVisibility() == VISIBLE;
        boolean distanceVisible = distanceView.getVisibility() == VISIBLE;
        ViewUtils.setVisible(arrowSpace, (arrowVisible || distanceVisible) && favoriteButton.getVisibility() == VISIBLE);
    }

    /**
     * A null positioning clears the current position, which hides the arrow and distance.
     */
    public void setCurrentLocation(GeoPositioning geoPositioning) {
        if (geoPositioning != null) {
            setCurrentLocation(geoPositioning.getPoint());
        } else {
            setCurrentLocation((GeoPoint) null);
        }
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        updateFavoriteButton();
    }

    public void setFavoriteStatusChangedListener(FavoriteStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setLocation(Location loc) {
        if (loc != null) {
            setLocation(loc.getGeoPoint());
        } else {
            setLocation((GeoPoint) null);
        }
    }

    public void setShowDirection(boolean showDirection) {
        this.showDirection = showDirection;
        updateDirection();
        updateArrowSpace();
    }

    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
        updateFavoriteButton();
        updateArrowSpace();
    }

    /**
     * Skips work when the stored point equals the new one; a null stored point always goes
     * through, even when the new point is also null.
     */
    public void setLocation(GeoPoint location) {
        if (this.location != null && this.location.equals(location)) return;
        this.location = location;
        updateDirection();
        updateArrowSpace();
    }

    public void setCurrentLocation(GeoPoint currentLocation) {
        if (this.currentLocation != null && this.currentLocation.equals(currentLocation)) return;
        this.currentLocation = currentLocation;
        updateDirection();
        updateArrowSpace();
    }
}
