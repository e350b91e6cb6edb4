/*
 * Fills the start-trip layout from a StartTripViewModel. setModel and the model's whole-object
 * change events set bit 0x1 of mDirtyFlags, and invalidateAll sets 0x2. executeBindings takes and
 * clears those flags under the instance lock, reads five values from the model and writes them to
 * the hint text, the stop-time text and the perl view. Every read and write of the flags happens
 * inside synchronized(this), so a change that arrives during a rebind is kept for the next pass.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewKidsappStartTripBindingImpl extends HafViewKidsappStartTripBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    @NonNull
    private final android.widget.TextView hintText;

    public HafViewKidsappStartTripBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a four-slot array by binding tag: slot 0
        // is the container, 1 the stop-time text, 2 the perl view and 3 the hint text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HafViewKidsappStartTripBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1

            , (de.talnolor.ui.view.perl.PerlView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.hintText = (android.widget.TextView) bindings[3];
        this.hintText.setTag(null);
        this.perl.setTag(null);
        this.textStopTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces any pending bits with 0x2. That value lies inside the
                // 0x3 mask tested in executeBindings, so every view is rewritten on the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 13 is the model variable, the same id this class passes to notifyPropertyChanged. Any
        // other id leaves the binding untouched and returns false.
        if (13 == variableId) {
            setModel((de.talnolor.planner.details.StartTripViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.planner.details.StartTripViewModel Model) {
        // Moves the listener in slot 0 from the previous model to this one, so changes on the old
        // model stop marking this binding dirty. A null model leaves slot 0 without a listener.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelFieldChanged((de.talnolor.planner.details.StartTripViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelFieldChanged(de.talnolor.planner.details.StartTripViewModel Model, int fieldId) {
        switch (fieldId) {
            // the model as a whole changed
            case 0: {
                // Field id 0 means the whole model changed. Setting bit 0x1 and returning true
                // lets ViewDataBinding schedule a rebind.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Changes reported for one property fall through to here and trigger no rebind. The model
        // has to announce changes with id 0 for these views to update.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a change arriving while views are
            // updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.planner.details.StartTripViewModel model = mModel;
        android.text.Spannable modelHint = null;
        int modelMarkerColor = 0;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelLowerPerlStyle = null;
        int modelLowerPerlColor = 0;
        android.text.Spannable modelTime = null;

        // Either bit 0x1 or 0x2 triggers a refresh. After construction the flags are 0x2, and 0x2
        // & 0x3 = 2, so the first pass reads the model. With a null model the views get null
        // texts, a null line style and colour 0.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.lowerPerlStyle
                    modelLowerPerlStyle = model.getLowerPerlStyle();
                    // read model.hint
                    modelHint = model.getHint();
                    // read model.lowerPerlColor
                    modelLowerPerlColor = model.getLowerPerlColor();
                    // read model.markerColor
                    modelMarkerColor = model.getMarkerColor();
                    // read model.time
                    modelTime = model.getTime();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, modelHint);
            this.perl.setLowerLineColor(modelLowerPerlColor);
            this.perl.setLowerLineStyle(modelLowerPerlStyle);
            this.perl.setMarkerColor(modelMarkerColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStopTime, modelTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
