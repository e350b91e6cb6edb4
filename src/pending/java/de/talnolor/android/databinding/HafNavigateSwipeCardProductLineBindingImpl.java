/*
 * Keeps a product-line card in step with an observed ProductLineModel: the container's visibility
 * and background color, the prefix and destination texts, the product icon, and the product shown
 * by the ProductSignetView. The model is registered as observed slot 0, so its property changes
 * come through onFieldChange, which maps each known field id to its own dirty bit. executeBindings
 * then reads and writes only the values whose mask matches. Bits 0x1 (whole model) and 0x20 (full
 * refresh) are in every mask, while 0x2 to 0x10 each select one property, as the flag map lists.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafNavigateSwipeCardProductLineBindingImpl extends HafNavigateSwipeCardProductLineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    public HafNavigateSwipeCardProductLineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped; the constructor then passes bindings[2], [0], [4], [1] and [3] to
        // the base in its parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafNavigateSwipeCardProductLineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the model slot used by updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (de.talnolor.ui.view.ProductSignetView) bindings[3]
            );
        this.imageProductIcon.setTag(null);
        this.navigateProductLineContainer.setTag(null);
        this.textNavigateCardProductDestination.setTag(null);
        this.textNavigateProductLinePrefix.setTag(null);
        this.textProductName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone matches every mask below (for example 0x20 & 0x21 and 0x20 & 0x31),
                // so all six values are rewritten.
                mDirtyFlags = 0x20L;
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
        // Variable id 13 is the only one accepted; others return false.
        if (13 == variableId) {
            setModel((de.talnolor.navigation.view.model.ProductLineModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.navigation.view.model.ProductLineModel Model) {
        // Registers the new model in slot 0 so its change notifications reach onFieldChange.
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
                return onChangeModel((de.talnolor.navigation.view.model.ProductLineModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.navigation.view.model.ProductLineModel Model, int fieldId) {
        // Id 0 marks the whole model; ids 18, 14, 46 and 63 mark background color, icon, product
        // and destination text. Unknown ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 63) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so bits set during this pass trigger a later one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelProductLinePrefixText = null;
        int modelSegmentColor = 0;
        int modelProductLineVisibleViewGONEViewVISIBLE = 0;
        java.lang.CharSequence modelDestinationText = null;
        de.talnolor.navigation.view.model.ProductLineModel model = mModel;
        boolean modelProductLineVisible = false;
        android.graphics.drawable.Drawable modelProductDrawable = null;
        de.talnolor.data.Product modelProduct = null;

        // productLineVisible and the prefix have no bit of their own, so they are re-read only
        // when the model is replaced, field id 0 fires, or everything is invalidated. Example:
        // visible true gives View.VISIBLE; false, or a null model, gives View.GONE and collapses
        // the card line.
        if ((dirtyFlags & 0x21L) != 0) {


                if (model != null) {
                    // read model::productLineVisible
                    modelProductLineVisible = model.isProductLineVisible();
                    // read model::productLinePrefixText
                    modelProductLinePrefixText = model.getProductLinePrefixText();
                }


                if((dirtyFlags & 0x21L) != 0) {
                    if(modelProductLineVisible) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read !model.productLineVisible ? View.GONE : View.VISIBLE
                modelProductLineVisibleViewGONEViewVISIBLE = ((modelProductLineVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: field id 14 sets only 0x4; 0x4 & 0x25 is non-zero, so the icon is re-read. 0x4
        // & 0x21, 0x29, 0x23 and 0x31 are all zero, so the other views keep their values.
        if ((dirtyFlags & 0x25L) != 0) {


                if (model != null) {
                    // read model::productIcon
                    modelProductDrawable = model.getProductIcon();
                }
        }
        if ((dirtyFlags & 0x29L) != 0) {


                if (model != null) {
                    // read model::product
                    modelProduct = model.getProduct();
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {


                if (model != null) {
                    // read model::segmentBackgroundColor
                    modelSegmentColor = model.getSegmentBackgroundColor();
                }
        }
        if ((dirtyFlags & 0x31L) != 0) {


                if (model != null) {
                    // read model::destinationText
                    modelDestinationText = model.getDestinationText();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x25L) != 0) {

            this.imageProductIcon.setImageDrawable(modelProductDrawable);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The int color becomes a ColorDrawable; with a null model the color stays 0, a fully
            // transparent background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.navigateProductLineContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(modelSegmentColor));
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.navigateProductLineContainer.setVisibility(modelProductLineVisibleViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNavigateProductLinePrefix, modelProductLinePrefixText);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNavigateCardProductDestination, modelDestinationText);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // A null model passes a null product to the view.
            this.textProductName.setProduct(modelProduct);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.segmentBackgroundColor
        flag 2 (0x4L): model.productIcon
        flag 3 (0x8L): model.product
        flag 4 (0x10L): model.destinationText
        flag 5 (0x20L): invalidate all
        flag 6 (0x40L): !model.productLineVisible
        flag 7 (0x80L): model.productLineVisible
    flag mapping end*/
}
