/*
 * Binds a SubscriptionGroup model to a layout made of a title text, a CustomListView, a divider
 * and an add button. setModel, invalidateAll and model property changes only set bits in
 * mDirtyFlags and request a rebind. executeBindings later reads and clears those bits under the
 * object lock and updates only the views that depend on them. Clicks on the add button go through
 * a generated OnClickListener with index 1 into _internalCallbackOnClick, which reads the current
 * model at click time.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewSubscriptionGroupBindingImpl extends HafViewSubscriptionGroupBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    /**
     * Both are null, so mapBindings gets no included layouts and no views that are known only by
     * id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The super constructor receives the button, divider and title; the list view is kept in this
     * class.
     */
    @NonNull
    private final de.talnolor.ui.view.CustomListView subscriptionList;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public HafViewSubscriptionGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] root) {
        // 4 is the number of binding slots; the casts below show slot 0 is the title, 1 the list,
        // 2 the divider and 3 the add button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HafViewSubscriptionGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // 1 is the count of observed local fields; its only index, 0, is the model, as used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root[0], 1
            , (android.widget.Button) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[0]
            );
        // Clearing the tags after mapBindings has used them keeps them from being read as binding
        // tags again.
        this.buttonAdd.setTag(null);
        this.dividerButtonAdd.setTag(null);
        this.subscriptionList = (de.talnolor.ui.view.CustomListView) bindings[1];
        this.subscriptionList.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // The 1 comes back as sourceId in _internalCallbackOnClick.
        mCallback1 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings sets the click listener and all
        // model-driven views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, because every test in executeBindings that
                // checks the model bit 0x1 also checks 0x2.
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
        // 13 is the id of the model variable; any other id is left unset and reported back as
        // false.
        if (13 == variableId) {
            setModel((de.talnolor.ui.notification.viewmodel.SubscriptionGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.notification.viewmodel.SubscriptionGroup Model) {
        // Moves the property-change observer at local field 0 to the new model, so later changes
        // reach onFieldChange.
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
                return onModelChanged((de.talnolor.ui.notification.viewmodel.SubscriptionGroup) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(de.talnolor.ui.notification.viewmodel.SubscriptionGroup Model, int fieldId) {
        // Only fieldId 0, which stands for all properties, marks the model dirty; any other
        // property id returns false and causes no rebind.
        switch (fieldId) {
            // all properties of the model
            case 0: {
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
        // The flags are copied and cleared under the lock, so changes made while views are being
        // updated set new bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelShowAddButton = false;
        int modelShowAddButtonViewVISIBLEViewGONE = 0;
        de.talnolor.ui.notification.adapter.SubscriptionEntryAdapter modelSubscriptionEntryAdapter = null;
        de.talnolor.ui.notification.viewmodel.SubscriptionGroup model = mModel;

        // 0x3 covers both a model change (0x1) and a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null model the adapter stays null and showAddButton stays false, so the
                // button and divider become GONE and the list loses its adapter.
                if (model != null) {
                    // read model.subscriptionEntryAdapter
                    modelSubscriptionEntryAdapter = model.getSubscriptionEntryAdapter();
                    // read model.showAddButton
                    modelShowAddButton = model.isShowAddButton();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelShowAddButton) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // read model.showAddButton ? View.VISIBLE : View.GONE
            modelShowAddButtonViewVISIBLEViewGONE = ((modelShowAddButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Only a full rebind sets the listener; a model change does not need it, because the
            // callback reads mModel when it runs.
            this.buttonAdd.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.buttonAdd.setVisibility(modelShowAddButtonViewVISIBLEViewGONE);
            this.dividerButtonAdd.setVisibility(modelShowAddButtonViewVISIBLEViewGONE);
            // The same adapter object serves as the list's adapter and as its item click listener.
            this.subscriptionList.setAdapter(modelSubscriptionEntryAdapter);
            this.subscriptionList.setOnItemClickListener(modelSubscriptionEntryAdapter);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        de.talnolor.ui.notification.viewmodel.SubscriptionGroup model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        modelJavaLangObjectNull = (model) != (null);
        // A click while no model is set does nothing.
        if (modelJavaLangObjectNull) {


            model.onAddClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x3L): model.showAddButton ? View.VISIBLE : View.GONE
        flag 3 (0x4L): model.showAddButton ? View.VISIBLE : View.GONE
    flag mapping end*/
}
