/*
 * Supplies the display data for one nearby point-of-interest row: an icon for the location, its
 * description as subtitle, a one-line title, and clickable, focusable behavior. It also carries a
 * bottom divider flag that the caller sets for each row.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.data.Location;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.utils.LocationResourceProvider;

public class HomeNearbyPoiLocationViewModel extends LocationViewModel {

    /**
     * False until setDividerBottomVisible is called.
     */
    private boolean dividerBottomVisible;

    public HomeNearbyPoiLocationViewModel(Context context, Location location) {
        // Sets the inherited context and location fields that the getters below read.
        this.context = context;
        this.location = location;
    }

    @Override
    public Drawable getIcon() {
        // Builds a new LocationResourceProvider on each call to pick the drawable for the
        // location.
        return new LocationResourceProvider(context, location).getDrawable();
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public CharSequence getSubtitleText() {
        return location.getDescription();
    }

    @Override
    public boolean getDividerBottomVisible() {
        return dividerBottomVisible;
    }

    public void setDividerBottomVisible(boolean dividerBottomVisible) {
        this.dividerBottomVisible = dividerBottomVisible;
    }


    @Override
    public int getTitleTextMaxLines() {
        return 1;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isFavoriteAndDistanceViewFocusable() {
        return true;
    }
}
