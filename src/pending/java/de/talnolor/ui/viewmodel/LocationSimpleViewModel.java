/*
 * Binds a location to a simple row that always shows the stop icon in a bold face, whatever the
 * location type. Favorite clicks toggle through History main-mast handling on the passed view,
 * with no tracking step.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public class LocationSimpleViewModel extends LocationViewModel {

    public LocationSimpleViewModel(@NonNull Context context, @NonNull Location location) {
        super(context, location);
    }

    @Override
    public Drawable getIcon() {
        // Always the stop icon, regardless of location type.
        return ContextCompat.getDrawable(getContext(), R.drawable.haf_loc_halt);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * A new listener is built on each call; it holds the given view, not the location.
     */
    public View.OnClickListener getFavoriteOnClickListener(@NonNull final FavoriteAndDistanceView favoriteAndDistanceView) {
        // Toggles through main-mast handling instead of the base FavoriteOnClickListener, without
        // any tracking.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                History.executeClickWithMainMast(favoriteAndDistanceView);
            }
        };
    }

}
