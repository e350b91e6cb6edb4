/*
 * Draws one stop row: a PerlView line graphic and a TextView with the stop name, inside a root
 * LinearLayout. setModel stores the model and sets dirty bit 0x1, and invalidateAll sets bit 0x2.
 * Either bit makes the next executeBindings read six values from the model and apply all of them
 * together. The model is not observed, so any change inside it shows only after setModel or
 * invalidateAll is called again.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewStopLineSimpleBindingImpl extends HafViewStopLineSimpleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final de.talnolor.ui.view.perl.PerlView perlView;
    @NonNull
    private final android.widget.TextView stopNameView;

    public HafViewStopLineSimpleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * mapBindings returns the three views at indexes 0 to 2, and the casts below depend on that
     * order: the root layout, the PerlView, then the stop name TextView.
     */
    private HafViewStopLineSimpleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.perlView = (de.talnolor.ui.view.perl.PerlView) bindings[1];
        this.perlView.setTag(null);
        this.stopNameView = (android.widget.TextView) bindings[2];
        this.stopNameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is kept apart from setModel's 0x1, but both fall inside the 0x3 mask, so
                // either one causes a full refresh.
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
        // Id 13 matches the notifyPropertyChanged call in setModel; other ids are refused with
        // false.
        if (13 == variableId) {
            setModel((de.talnolor.planner.navigate.viewmodels.StopLineViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.planner.navigate.viewmodels.StopLineViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bindings observing this binding's own model property are told it changed, before the
        // view update itself is queued.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a model set during binding marks a new bit and
            // is picked up by the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.planner.navigate.viewmodels.StopLineViewModel model = mModel;
        java.lang.String modelStopName = null;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelLowerPerlStyle = null;
        int modelTextStyle = 0;
        int modelLineColor = 0;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelUpperPerlStyle = null;
        de.talnolor.ui.view.perl.PerlView.MarkerStyle modelStopMarkerStyle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // All six values are read in one go because every view here depends on the same
                // 0x3 mask. With a null model they keep their defaults, so the PerlView gets
                // colour 0 and null styles, the text is null and the text style is 0.
                if (model != null) {
                    // read model.stopMarkerStyle
                    modelStopMarkerStyle = model.getStopMarkerStyle();
                    // read model.lowerPerlStyle
                    modelLowerPerlStyle = model.getLowerPerlStyle();
                    // read model.upperPerlStyle
                    modelUpperPerlStyle = model.getUpperPerlStyle();
                    // read model.lineColor
                    modelLineColor = model.getLineColor();
                    // read model.stopName
                    modelStopName = model.getStopName();
                    // read model.textStyle
                    modelTextStyle = model.getTextStyle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The single lineColor is applied to the upper line, the marker and the lower line, so
            // all three always share a colour; only the upper and lower styles can differ.
            this.perlView.setUpperLineColor(modelLineColor);
            this.perlView.setUpperLineStyle(modelUpperPerlStyle);
            this.perlView.setMarkerColor(modelLineColor);
            this.perlView.setMarkerStyle(modelStopMarkerStyle);
            this.perlView.setLowerLineColor(modelLineColor);
            this.perlView.setLowerLineStyle(modelLowerPerlStyle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stopNameView, modelStopName);
            // The text style goes through the project's own DataBindingAdapters.setTextStyle with
            // the model's int, after the text itself has been set.
            de.talnolor.utils.DataBindingAdapters.setTextStyle(this.stopNameView, modelTextStyle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
