/*
 * Fills the stop layout from a StopViewModel: the name, the stop time, the rtText line and the
 * perl view's upper and lower line colours and styles plus its marker colour. setModel and
 * whole-model change events set bit 0x1 of mDirtyFlags, and invalidateAll sets 0x2.
 * executeBindings takes and clears the flags under the instance lock and then writes all values.
 * The rtText view is shown only when its text is non-empty.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewKidsappStopBindingImpl extends HafViewKidsappStopBinding  {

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
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.TextView rtText;

    public HafViewKidsappStopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are filled by binding tag: 0 is the container, 1 the stop-time text, 2 the
        // perl view, 3 the name text and 4 the rtText view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewKidsappStopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1

            , (de.talnolor.ui.view.perl.PerlView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        this.rtText = (android.widget.TextView) bindings[4];
        this.rtText.setTag(null);
        this.perl.setTag(null);
        this.textStopTime.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, because the rebind it requests writes to
        // those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces pending bits with 0x2, which the 0x3 mask in
                // executeBindings accepts, so all views are rewritten.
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
        // Variable id 13 routes to setModel. Other ids return false and change nothing.
        if (13 == variableId) {
            setModel((de.talnolor.planner.details.StopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.planner.details.StopViewModel Model) {
        // Swaps the slot-0 listener onto the new model, so only its whole-model events mark this
        // binding dirty. Passing null removes the listener.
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
                return onModelFieldChanged((de.talnolor.planner.details.StopViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelFieldChanged(de.talnolor.planner.details.StopViewModel Model, int fieldId) {
        switch (fieldId) {
            // the model as a whole changed
            case 0: {
                synchronized(this) {
                    // Only field id 0 marks the binding dirty and requests a rebind. Events for
                    // single properties return false and leave the views as they are.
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
            // Taking and clearing the flags together under the lock keeps any change made during
            // this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rtTextLengthRtTextViewGONEViewVISIBLE = 0;
        de.talnolor.planner.details.StopViewModel model = mModel;
        int modelLowerPerlColor = 0;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelUpperPerlStyle = null;
        int modelMarkerColor = 0;
        android.text.Spannable modelRtText = null;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelLowerPerlStyle = null;
        android.text.Spannable modelName = null;
        android.text.Spannable modelTime = null;
        int modelUpperPerlColor = 0;

        // With a null model every text stays null, the colours stay 0 and the styles stay null. A
        // null rtText gives length 0 and therefore hides the view.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model.upperPerlStyle
                    modelUpperPerlStyle = model.getUpperPerlStyle();
                    // read model.rtText
                    modelRtText = model.getRtText();
                    // read model.lowerPerlColor
                    modelLowerPerlColor = model.getLowerPerlColor();
                    // read model.markerColor
                    modelMarkerColor = model.getMarkerColor();
                    // read model.lowerPerlStyle
                    modelLowerPerlStyle = model.getLowerPerlStyle();
                    // read model.name
                    modelName = model.getName();
                    // read model.upperPerlColor
                    modelUpperPerlColor = model.getUpperPerlColor();
                    // read model.time
                    modelTime = model.getTime();
                }


                // read (model.rtText.length()) > (0)
                boolean modelRtTextLengthRtTextViewGONEViewVISIBLE = (modelRtText != null ? modelRtText.length() : 0) > 0;
            // Bits 0x4 and 0x8 are set only in the local copy to record which visibility branch
            // applies. For example, flags 0x1 with a non-empty rtText become 0x9, and 0x9 & 0x3 =
            // 1, so the write block below still runs.
            if((dirtyFlags & 0x3L) != 0) {
                if(modelRtTextLengthRtTextViewGONEViewVISIBLE) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // A non-empty rtText such as "+2" has length 2, which is greater than 0, so the
                // view is VISIBLE. An empty or null text gives GONE, and the row takes no space
                // for it.
                rtTextLengthRtTextViewGONEViewVISIBLE = (modelRtTextLengthRtTextViewGONEViewVISIBLE) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, modelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rtText, modelRtText);
            // The visibility is written on every pass together with the text, so a view hidden
            // earlier reappears once the model supplies text.
            this.rtText.setVisibility(rtTextLengthRtTextViewGONEViewVISIBLE);
            this.perl.setLowerLineColor(modelLowerPerlColor);
            this.perl.setLowerLineStyle(modelLowerPerlStyle);
            this.perl.setMarkerColor(modelMarkerColor);
            this.perl.setUpperLineColor(modelUpperPerlColor);
            this.perl.setUpperLineStyle(modelUpperPerlStyle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStopTime, modelTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
