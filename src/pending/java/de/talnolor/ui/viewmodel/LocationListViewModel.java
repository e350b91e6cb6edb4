/*
 * Location view model for plain station lists. It follows the same product and subtitle rules as
 * the other list cells, but its config key hides products rather than shows them.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Location;
import de.talnolor.utils.LocationResourceProvider;

public class LocationListViewModel extends LocationViewModel {

    public LocationListViewModel(@NonNull Context context, @NonNull Location location) {
        this.location = location;
        this.context = context;
    }

    public Drawable getIcon() {
        return new LocationResourceProvider(context, location).getDrawable();
    }

    public boolean getFixedProductsVisible() {
        // Products show by default, because the key defaults to false; beyond that, only type 1
        // and at least one product are required.
        return !TalnolorConfig.getInstance().getBool("STATION_LIST_HIDE_PRODUCTS", false) &&
                location.getType() == 1 &&
                location.getProducts() != null &&
                location.getProducts().size() > 0;
    }

    public CharSequence getSubtitleText() {
        // The description appears only when fixed products are hidden and the description is
        // non-empty; otherwise the result is null.
        if (!getFixedProductsVisible()) {
            if (!TextUtils.isEmpty(location.getDescription())) {
                return location.getDescription();
            }
        }
        return null;
    }

    public boolean getHideDistanceView() {
        // Unlike the base class, no config key is read here: the distance shows whenever both the
        // current position and the location point are known.
        return currentPosition == null || location.getPoint() == null;
    }

}
