/*
 * Header for a group of entries at one location, shown in bold with no icon, with its distance
 * view hidden until a current position is known. All getters delegate to a wrapped
 * LocationViewModel subclass. setCurrentPosition updates that model and notifies data binding, so
 * the bindable distance visibility and position are read again.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.ui.viewmodel.LocationViewModel;

@KeepViewModel
public class LocationGroupHeaderViewModel extends BaseObservable {
    @NonNull
    private final LocationViewModel locationViewModel;

    public LocationGroupHeaderViewModel(@NonNull Context context, @NonNull Location location, @Nullable GeoPoint currentPosition) {
        this.locationViewModel = new BoldLocationViewModel(context, location, currentPosition);
    }

    /**
     * The position may be null, which hides the distance view again.
     */
    public void setCurrentPosition(@Nullable GeoPoint currentPosition) {
        locationViewModel.setCurrentPosition(currentPosition);
        // generated binding ids of the bindable properties below
        notifyPropertyChanged(87);
        notifyPropertyChanged(86);
    }

    public CharSequence getLocationName() {
        return locationViewModel.getTitleText();
    }

    public Typeface getTextStyle() {
        return locationViewModel.getTextStyle();
    }

    @Bindable
    public boolean isHideDistanceView() {
        return locationViewModel.getHideDistanceView();
    }

    @Bindable
    @Nullable
    public GeoPoint getCurrentLocation() {
        return locationViewModel.getCurrentPosition();
    }

    public Location getLocation() {
        return locationViewModel.getLocation();
    }

    /**
     * Assigns the inherited fields directly in its constructor and overrides only the icon, the
     * text style and the distance visibility.
     */
    static class BoldLocationViewModel extends LocationViewModel {

        public BoldLocationViewModel(@NonNull Context context, @NonNull Location location, @Nullable GeoPoint currentPosition) {
            this.context = context;
            this.location = location;
            this.currentPosition = currentPosition;
        }

        @Override
        public Drawable getIcon() {
            // No icon is drawn for a location header.
            return null;
        }

        @Override
        public Typeface getTextStyle() {
            return Typeface.DEFAULT_BOLD;
        }

        @Override
        public boolean getHideDistanceView() {
            // A distance needs a position to measure from, so the view is hidden while none is
            // set.
            return currentPosition == null;
        }
    }
}
