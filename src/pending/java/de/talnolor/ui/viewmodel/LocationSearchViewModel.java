/*
 * Location view model for search result rows whose title, subtitle and icon are set from outside
 * rather than derived from the location. Setting the location also derives two flags from its
 * type: highlighting, which makes the text bold and hides the favorite button, and the next-icon
 * flag. The bottom divider is always visible, with whatever color resource was last set.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Location;

public class LocationSearchViewModel extends LocationViewModel {

    private CharSequence titleText;
    private boolean highlighted;
    private boolean imageNextIconVisible;
    private boolean fromHistory;
    private Drawable icon;
    private CharSequence subtitleText;
    /**
     * Starts at 0 and is exposed through the overridden getter, so 0 is returned until
     * setDividerBottomBackground is called.
     */
    private int dividerBottomBackgroundResId;


    public LocationSearchViewModel(@NonNull Context context, @NonNull Location location) {
        this.context = context;
        // Routing through setLocation ensures the type-derived flags are computed from the first
        // location onward.
        setLocation(location);
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    @Override
    public CharSequence getTitleText() {
        // Returns only the text that was set, not the location name, so it is null until
        // setTitleText runs.
        return titleText;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setLocation(@NonNull Location location) {
        this.location = location;
        // Set highlighted and imageNextIconVisible based on type
        int type = location.getType();
        // Type 98 is highlighted but is not in the next-icon set; the other five listed values set
        // both flags, and any other type clears both.
        highlighted = type == 98
                || type == 96
                || type == 95
                || type == 97
                || type == 105
                || type == 106;
        imageNextIconVisible = type == 96
                || type == 95
                || type == 97
                || type == 105
                || type == 106;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    @Override
    public CharSequence getSubtitleText() {
        return subtitleText;
    }

    public boolean getHideDistanceView() {
        // True only when the base check hides the distance, the type is 1, 2 or 3, and a current
        // position is known. For example, with the config key off, a type 2 location and a known
        // position, the base returns true and so does this.
        return (super.getHideDistanceView()
                && (location.getType() == 1 || location.getType() == 3 || location.getType() == 2)
                && currentPosition != null);
    }

    public Typeface getTextStyle() {
        if (highlighted) {
            return Typeface.DEFAULT_BOLD;
        }
        return super.getTextStyle();
    }

    public boolean getFavoriteButtonVisible() {
        // For a location that is not highlighted, the button shows for history entries, or for any
        // location that does not need refining.
        return !highlighted && (fromHistory || !location.isToRefine());
    }

    public boolean getImageNextIconVisible() {
        return imageNextIconVisible;
    }

    public boolean getFixedProductsVisible() {
        return !TalnolorConfig.getInstance().getBool("STATION_LIST_HIDE_PRODUCTS", false) &&
                location.getType() == 1 &&
                location.getProducts() != null &&
                location.getProducts().size() > 0;
    }

    public int getDividerBottomBackgroundResID() {
        return dividerBottomBackgroundResId;
    }

    public void setDividerBottomBackground(int dividerBottomBackgroundResId) {
        this.dividerBottomBackgroundResId = dividerBottomBackgroundResId;
    }

    @Override
    public boolean getDividerBottomVisible() {
        return true;
    }

}
