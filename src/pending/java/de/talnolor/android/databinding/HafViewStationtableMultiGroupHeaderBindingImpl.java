/*
 * Binds a LocationGroupHeaderViewModel to a header row. The location name goes into
 * textMultiStation, and the location, current position and visibility go into a
 * FavoriteAndDistanceView. The model itself is registered in slot 0, so its property notifications
 * set dirty bits: field 0 sets 0x1 as setModel does, field 86 sets 0x2, field 87 sets 0x4, and
 * invalidateAll sets 0x8. executeBindings clears the mask under the lock, re-reads only the model
 * values whose bit group fired and writes just the matching views.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.location.stationtable.entries.LocationGroupHeaderViewModel;

public class HafViewStationtableMultiGroupHeaderBindingImpl extends HafViewStationtableMultiGroupHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The constructor's invalidateAll overwrites this with 0x8.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final de.talnolor.ui.view.FavoriteAndDistanceView mboundView2;

    public HafViewStationtableMultiGroupHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views: bindings[0] is the root LinearLayout, [1] is textMultiStation and [2] is
        // the FavoriteAndDistanceView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private HafViewStationtableMultiGroupHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used to observe the model object itself.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (de.talnolor.ui.view.FavoriteAndDistanceView) bindings[2];
        this.mboundView2.setTag(null);
        this.textMultiStation.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 passes every mask in executeBindings, including the 0x8-only block that sets
                // the fixed direction and favourite flags.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((LocationGroupHeaderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable LocationGroupHeaderViewModel Model) {
        // Registering before the assignment moves observation from the old model to the new one; a
        // null model leaves slot 0 unobserved.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelFieldChanged((LocationGroupHeaderViewModel) object, fieldId);
        }
        return false;
    }
    // flag 0x2 drives the distance view visibility, flag 0x4 its current location
    private boolean onModelFieldChanged(LocationGroupHeaderViewModel Model, int fieldId) {
        // fieldId 0 means every property changed, so it sets 0x1 as setModel does; unknown ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int modelHideDistanceViewBooleanTrueModelHideDistanceViewBooleanFalseViewVISIBLEViewGONE = 0;
        Location location = null;
        java.lang.CharSequence locationName = null;
        boolean modelHideDistanceView = false;
        GeoPoint currentLocation = null;
        LocationGroupHeaderViewModel Model = mModel;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd fires on 0x1, 0x4 or 0x8. For example, notification 87 sets only 0x4, so only
            // the current location is re-read and written.
            if ((dirtyFlags & 0xdL) != 0) {
                if (Model != null) {
                    // read model.currentLocation
                    currentLocation = Model.getCurrentLocation();
                }
            }

            // 0x9 fires only on 0x1 or 0x8, so neither notification 86 nor 87 refreshes the name
            // or the location.
            if ((dirtyFlags & 0x9L) != 0) {
                if (Model != null) {
                    // read model.location
                    location = Model.getLocation();
                    // read model.locationName
                    locationName = Model.getLocationName();
                }
            }

            if ((dirtyFlags & 0xbL) != 0) {

                if (Model != null) {
                    // read model.HideDistanceView
                    modelHideDistanceView = Model.isHideDistanceView();
                }

                if((dirtyFlags & 0xbL) != 0) {
                    if(modelHideDistanceView) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // The mapping is inverted: hideDistanceView true gives GONE; false, including
                    // the default for a null model, gives VISIBLE.
                    modelHideDistanceViewBooleanTrueModelHideDistanceViewBooleanFalseViewVISIBLEViewGONE = ((modelHideDistanceView) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.mboundView2.setVisibility(modelHideDistanceViewBooleanTrueModelHideDistanceViewBooleanFalseViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.mboundView2.setCurrentLocation(currentLocation);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.mboundView2.setLocation(location);
            TextViewBindingAdapter.setText(this.textMultiStation, locationName);
        }
        // Only invalidateAll sets 0x8, and the constructor calls it, so these fixed settings are
        // written on the first pass; setModel alone does not rewrite them.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView2.setShowDirection(true);
            this.mboundView2.setShowFavorite(false);
        }
    }
}
