/*
 * Location view model for history entries. It takes its icon from the location's resources and its
 * subtitle from the location's description, shows fixed products for type 1 locations when the
 * history config key allows, and always shows a bottom divider. Focus and click follow the
 * selectable flag given at construction.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.utils.LocationResourceProvider;

public class LocationHistoryViewModel extends LocationViewModel {
    private final boolean selectable;

    public LocationHistoryViewModel(@NonNull Context context, @NonNull Location location, boolean selectable) {
        this.context = context;
        this.location = location;
        this.selectable = selectable;
    }

    public LocationHistoryViewModel(@NonNull Context context, @NonNull HistoryItem<Location> historyItem) {
        // The history item's data becomes the location, and selectable is false, so entries built
        // this way are neither focusable nor clickable.
        this(context, historyItem.getData(), false);
    }

    public Drawable getIcon() {
        return new LocationResourceProvider(context, location).getDrawable();
    }

    public CharSequence getSubtitleText() {
        // Subtitle and fixed products exclude each other: when products are shown, the subtitle is
        // null even if a description exists.
        if (!getFixedProductsVisible()) {
            if (!TextUtils.isEmpty(location.getDescription())) {
                return location.getDescription();
            }
        }
        return null;
    }

    public boolean getFixedProductsVisible() {
        // Requires the config key to be on (default off), type 1 and a non-empty product list; a
        // null product list returns false before its size is read.
        return TalnolorConfig.getInstance().getBool("HISTORY_LOCATION_SHOW_PRODUCTS", false)
                && location.getType() == 1
                && location.getProducts() != null
                && location.getProducts().size() > 0;
    }

    /**
     * @return Whether this entry is focusable, as given on construction.
     */
    public boolean isFocusable() {
        return selectable;
    }

    /**
     * @return Whether this entry is clickable, as given on construction.
     */
    public boolean isClickable() {
        return selectable;
    }

    @Override
    public boolean getDividerBottomVisible() {
        return true;
    }


}
