/*
 * Location view model for a map flyout. It supplies a map icon, hides the favorite button, always
 * shows scrollable products and marks the entry focusable and clickable. The map code drives the
 * expand indicator through two plain flags, which start false and are read back by the overridden
 * indicator getters.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Location;
import de.talnolor.utils.LocationResourceProvider;

public class LocationFlyoutViewModel extends LocationViewModel {

    private Drawable icon;
    private boolean mapFlyoutIndicatorVisible; // Talnolor Marker Popup Special: Display MapFlyoutExpandedIndicator?
    private boolean mapFlyoutExpanded; // Talnolor Marker Popup Special: Is MapFlyout vertically fully expanded?

    public LocationFlyoutViewModel(@NonNull Context context, @NonNull Location location) {
        this.context = context;
        this.location = location;
    }

    public Drawable getIcon() {
        if (icon == null) {
            // When no icon has been set, a new map drawable at size 14 is built on every call and
            // is not stored in the field.
            return new LocationResourceProvider(context, location).getMapDrawable(14.f);
        }
        return icon;
    }

    public boolean getFavoriteButtonVisible() {
        return false;
    }

    public boolean getScrollableProductsVisible() {
        return true;
    }

    public boolean getHideDistanceView() {
        // The distance is hidden unless the config key is on (it defaults to off) and both a
        // current position and a location point exist.
        return !TalnolorConfig.getInstance().getBool("LOCATION_DIRECTION_SHOW", false)
                || currentPosition == null
                || location.getPoint() == null;
    }

    @Override
    public boolean getExpandIndicatorVisible() {
        return mapFlyoutIndicatorVisible;
    }

    public void setMapFlyoutIndicatorVisible(boolean mapFlyoutIndicatorVisible) {
        this.mapFlyoutIndicatorVisible = mapFlyoutIndicatorVisible;
    }

    @Override
    public boolean getExpandIndicatorState() {
        return mapFlyoutExpanded;
    }

    public void setMapFlyoutExpanded(boolean mapFlyoutExpanded) {
        this.mapFlyoutExpanded = mapFlyoutExpanded;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isClickable() {
        return true;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
