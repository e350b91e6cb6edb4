/*
 * Fills the journey summary layout from a JourneySummaryViewModel: the icon drawable, the
 * direction text, the product and the perl view's marker colour, marker style and upper and lower
 * line colours. setModel and whole-model change events set bit 0x1 of mDirtyFlags, and
 * invalidateAll sets 0x2. executeBindings takes and clears the flags under the instance lock and
 * pushes every value in one pass. Unlike the stop row, no line styles are set here, only the
 * marker style.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewKidsappJourneyBindingImpl extends HafViewKidsappJourneyBinding  {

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
    private final android.widget.ImageView iconView;
    @NonNull
    private final android.widget.TextView directionText;

    public HafViewKidsappJourneyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are filled by binding tag: 0 is the container, 1 the icon, 2 the perl view, 3
        // the product signet view and 4 the direction text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewKidsappJourneyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 and 3 go to the superclass constructor, and slot 0 is the single observable
        // field reserved for the model.
        super(bindingComponent, root, 1
            , (de.talnolor.ui.view.perl.PerlView) bindings[2]
            , (de.talnolor.ui.view.ProductSignetView) bindings[3]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        this.directionText = (android.widget.TextView) bindings[4];
        this.directionText.setTag(null);
        this.perl.setTag(null);
        this.textProduct.setTag(null);
        setRootTag(root);
        // Called only after every view field is set, since the requested rebind writes to all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces any pending bits with 0x2, which passes the 0x3 test in
                // executeBindings and forces a full refresh.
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
        // Id 13 selects the model. Other ids are refused with false.
        if (13 == variableId) {
            setModel((de.talnolor.planner.details.JourneySummaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.planner.details.JourneySummaryViewModel Model) {
        // Re-points the slot-0 listener to the new model so events from a replaced model no longer
        // reach this binding. A null model clears the listener.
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
                return onModelFieldChanged((de.talnolor.planner.details.JourneySummaryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelFieldChanged(de.talnolor.planner.details.JourneySummaryViewModel Model, int fieldId) {
        switch (fieldId) {
            // the model as a whole changed
            case 0: {
                // Field id 0 marks the whole model dirty and returns true so a rebind is
                // scheduled. Any other field id returns false and causes no view update.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step, so changes arriving during this
            // pass set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.planner.details.JourneySummaryViewModel model = mModel;
        android.graphics.drawable.Drawable modelIconDrawable = null;
        java.lang.String modelDirection = null;
        int modelMarkerColor = 0;
        de.talnolor.ui.view.perl.PerlView.MarkerStyle modelMarkerStyle = null;
        int modelLowerPerlColor = 0;
        int modelUpperPerlColor = 0;
        de.talnolor.data.Product modelProduct = null;

        // With a null model all locals keep their defaults: a null drawable, direction, marker
        // style and product, and colour 0.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.direction
                    modelDirection = model.getDirection();
                    // read model.iconDrawable
                    modelIconDrawable = model.getIconDrawable();
                    // read model.markerStyle
                    modelMarkerStyle = model.getMarkerStyle();
                    // read model.product
                    modelProduct = model.getProduct();
                    // read model.upperPerlColor
                    modelUpperPerlColor = model.getUpperPerlColor();
                    // read model.lowerPerlColor
                    modelLowerPerlColor = model.getLowerPerlColor();
                    // read model.markerColor
                    modelMarkerColor = model.getMarkerColor();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Passing a null drawable clears the icon, so a model without an icon leaves the image
            // view empty.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.directionText, modelDirection);
            this.perl.setLowerLineColor(modelLowerPerlColor);
            this.perl.setMarkerColor(modelMarkerColor);
            this.perl.setMarkerStyle(modelMarkerStyle);
            this.perl.setUpperLineColor(modelUpperPerlColor);
            // The product reaches the signet view through its own setter, including null when no
            // model is bound.
            this.textProduct.setProduct(modelProduct);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
