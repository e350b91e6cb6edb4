/*
 * Binds a GlobalMessageList model to two views: a SwipeRefreshLayout at the root and a
 * CustomListView inside it. setModel watches the model as the one observed field and sets dirty
 * bit 0x1, and invalidateAll sets bit 0x2. executeBindings later takes and clears those bits. If
 * either bit is set, it pushes the model's adapter, refresh colours and refresh-enabled flag to
 * the views. Reads and writes of the dirty bits in these methods happen inside synchronized(this).
 */
package de.talnolor.android.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafScreenGlobalMessagesBindingImpl extends HafScreenGlobalMessagesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null: the layout includes no other layouts and needs no lookups by id, so
        // mapBindings fills the slots from the tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final de.talnolor.ui.view.CustomListView messageListView;

    public HafScreenGlobalMessagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 holds the root SwipeRefreshLayout and index 1 the list view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HafScreenGlobalMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; the model uses it, at index 0.
        super(bindingComponent, root, 1
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.messageListView = (de.talnolor.ui.view.CustomListView) bindings[1];
        this.messageListView.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the views get values even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full rebind; the mask 0x3 in executeBindings covers it, so
                // every view setter runs on the next pass.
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
            // 13 is the model's variable id; for any other id nothing changes and false is
            // returned.
            if (13 == variableId) {
                setModel((de.talnolor.ui.notification.viewmodel.GlobalMessageList) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.notification.viewmodel.GlobalMessageList Model) {
        // Registering before storing routes property events of the new model to onFieldChange with
        // local field id 0; a null model just drops the old registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // OR keeps a pending full-rebind bit (0x2) while marking the model as replaced.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.notification.viewmodel.GlobalMessageList) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true for a whole-model change and so schedules a pass; any other field id returns
     * false and leaves the views as they are.
     */
    private boolean onChangeModel(de.talnolor.ui.notification.viewmodel.GlobalMessageList Model, int fieldId) {
        // field id 0 stands for a change of the whole model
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
            // Taking and zeroing the bits under the lock means a change that arrives during this
            // pass sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int[] modelGetColorSchemeResources = null;
        de.talnolor.ui.notification.viewmodel.GlobalMessageList model = mModel;
        boolean modelIsSwipeRefreshEnabled = false;
        de.talnolor.ui.adapter.CustomListAdapter modelGetMessageAdapter = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the three values keep their defaults: no adapter, a null
                // colour array and refreshing disabled.
                if (model != null) {
                    // read model.colorSchemeResources
                    modelGetColorSchemeResources = model.getColorSchemeResources();
                    // read model.swipeRefreshEnabled
                    modelIsSwipeRefreshEnabled = model.isSwipeRefreshEnabled();
                    // read model.messageAdapter
                    modelGetMessageAdapter = model.getMessageAdapter();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.messageListView.setAdapter(modelGetMessageAdapter);
            this.swipeRefresh.setColorSchemeResources(modelGetColorSchemeResources);
            this.swipeRefresh.setEnabled(modelIsSwipeRefreshEnabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
