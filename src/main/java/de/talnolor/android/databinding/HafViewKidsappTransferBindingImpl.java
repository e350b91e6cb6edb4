/*
 * Binds a TransferViewModel to a small row made of a root LinearLayout, an icon ImageView, a label
 * TextView and a PerlView whose upper and lower line color and style come from the model.
 * setModel, or a change notice from the observed model, sets dirty bit 0x1, and invalidateAll sets
 * bit 0x2. executeBindings later snapshots and clears those bits and pushes the model values into
 * the views. The views are looked up once in the constructor, from the array that mapBindings
 * returns, indexed by their position in the layout.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

public class HafViewKidsappTransferBindingImpl extends HafViewKidsappTransferBinding  {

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
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;

    public HafViewKidsappTransferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root for four bound views and returns them in an array indexed 0
        // to 3; index 2 is the PerlView handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HafViewKidsappTransferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; slot 0 holds the model registered in setModel.
        super(bindingComponent, root, 1
            , (de.talnolor.ui.view.perl.PerlView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing each tag after the lookup removes the marker mapBindings used to find that
        // view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.perl.setTag(null);
        setRootTag(root);
        // This runs after the field initializer has set all bits in mDirtyFlags, so the first pass
        // starts from exactly 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 13 is accepted. Any other id leaves the binding untouched and returns false, so
        // the caller knows the variable was not taken.
        if (13 == variableId) {
            setModel((de.talnolor.planner.details.TransferViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.planner.details.TransferViewModel Model) {
        // updateRegistration moves the observer from the previous model to this one, so changes on
        // an old model no longer reach onChangeModel.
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
                return onChangeModel((de.talnolor.planner.details.TransferViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.planner.details.TransferViewModel Model, int fieldId) {
        // Only fieldId 0, the notice for the whole object, marks the model dirty. A change to a
        // single named property returns false, because no view here is tied to one property alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        de.talnolor.planner.details.TransferViewModel Model = mModel;
        // model.isWalk
        boolean ModelIsWalk = false;
        // model.iconDrawable
        android.graphics.drawable.Drawable ModelWalkDrawable = null;
        // model.upperPerlStyle
        de.talnolor.data.TalnolorDataTypes.LineStyle ModelUpperPerlStyle = null;
        // label text: walk or transfer
        java.lang.String ModelWalkString = null;
        // model.lowerPerlStyle
        de.talnolor.data.TalnolorDataTypes.LineStyle ModelLowerPerlStyle = null;
        // model.upperPerlColor
        int ModelUpperPerlColor = 0;
        // model.lowerPerlColor
        int ModelLowerPerlColor = 0;

        // Mask 0x3 covers both the model bit and the invalidate bit, so either one refreshes every
        // view. With a null model all locals keep their defaults: no icon, colors 0 and null line
        // styles. Because isWalk stays false, the label becomes the haf_kids_transfer string.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Model != null) {
                    // read model.lowerPerlStyle
                    ModelLowerPerlStyle = Model.getLowerPerlStyle();
                    // read model.isWalk
                    ModelIsWalk = Model.isWalk();
                    // read model.upperPerlStyle
                    ModelUpperPerlStyle = Model.getUpperPerlStyle();
                    // read model.iconDrawable
                    ModelWalkDrawable = Model.getIconDrawable();
                    // read model.upperPerlColor
                    ModelUpperPerlColor = Model.getUpperPerlColor();
                    // read model.lowerPerlColor
                    ModelLowerPerlColor = Model.getLowerPerlColor();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // The label choice below follows the same flag: true picks haf_kids_walk, false
                // picks haf_kids_transfer, both read from the label view's resources.
                if(ModelIsWalk) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read model.isWalk ? walk label : transfer label
                ModelWalkString = ModelIsWalk ? mboundView3.getResources().getString(R.string.haf_kids_walk) : mboundView3.getResources().getString(R.string.haf_kids_transfer);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, ModelWalkDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, ModelWalkString);
            // Each PerlView line is set with separate color and style calls, lower line first,
            // then upper.
            this.perl.setLowerLineColor(ModelLowerPerlColor);
            this.perl.setLowerLineStyle(ModelLowerPerlStyle);
            this.perl.setUpperLineColor(ModelUpperPerlColor);
            this.perl.setUpperLineStyle(ModelUpperPerlStyle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
