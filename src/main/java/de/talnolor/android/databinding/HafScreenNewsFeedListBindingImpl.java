/*
 * Keeps the news feed list screen in step with its NewsFeedList model: a progress bar shows while
 * loading, a text view shows when the result is empty, and a list view is fed the model's adapter.
 * Setting the model, or a change the model reports, sets bits in mDirtyFlags under the object lock
 * and asks for a rebind. executeBindings later takes and clears those bits and updates only the
 * views whose inputs changed. invalidateAll forces all three views to refresh.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.news.viewmodel.NewsFeedList;
import de.talnolor.ui.view.CustomListView;

public class HafScreenNewsFeedListBindingImpl extends HafScreenNewsFeedListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Neither includes nor extra id-mapped views are used, so mapBindings locates all four
        // views on its own.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ProgressBar mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final CustomListView mboundView3;

    public HafScreenNewsFeedListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views: index 0 is the root refresh layout, and indexes 1 to 3 are
        // the progress bar, the text view and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HafScreenNewsFeedListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, which setModel uses to watch the model.
        super(bindingComponent, root, 1
            , (SwipeRefreshLayout) bindings[0]
            );
        this.mboundView1 = (ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (CustomListView) bindings[3];
        this.mboundView3.setTag(null);
        this.swipeRefreshNews.setTag(null);
        setRootTag(root);
        // Queues a full first pass so that the first executeBindings fills every view, even if no
        // model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and every mask in executeBindings includes it.
                // Plain assignment replaces any bits set earlier.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while changes are queued that executeBindings has not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 13 is accepted; any other id returns false, telling the caller that
        // this layout has no such variable.
        if (13 == variableId) {
            setModel((NewsFeedList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable NewsFeedList Model) {
        // Moves observation slot 0 to the new model so that its property changes reach
        // onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 marks the whole model as changed, and every mask in executeBindings includes it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((NewsFeedList) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for the three field ids it handles, so changes to other model properties
     * cause no rebind.
     */
    private boolean onChangeModel(NewsFeedList Model, int fieldId) {
        // 0: whole model, 20: loading, 24: emptyResult
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock lets changes that arrive during this
            // pass set fresh bits for the next pass, so none are lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewsFeedList model = mModel;
        int modelEmptyResultViewVISIBLEViewGONE = 0;
        CustomListAdapter modelNewsFeedAdapter = null;
        int modelLoadingViewVISIBLEViewGONE = 0;
        boolean modelEmptyResult = false;
        boolean modelLoading = false;

        // 0xf covers the model, loading, emptyResult and invalidate-all bits; if none of them is
        // set, nothing is read from the model.
        if ((dirtyFlags & 0xfL) != 0) {
                // 0xd covers the model, emptyResult and invalidate-all bits, so a change to
                // loading alone (0x2) skips this read.
                if((dirtyFlags & 0xdL) != 0) {
                    // A null model leaves emptyResult false, which makes the empty-result text
                    // GONE.
                    if (model != null) {
                        // read model.emptyResult
                        modelEmptyResult = model.isEmptyResult();
                    }
                    if(modelEmptyResult) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                    // read model.emptyResult ? View.VISIBLE : View.GONE
                    modelEmptyResultViewVISIBLEViewGONE = ((modelEmptyResult) ? (View.VISIBLE) : (View.GONE));
                }
            // The adapter is read again only when the whole model changed or everything was
            // invalidated (0x9); a change to loading or emptyResult leaves it as it is.
            if((dirtyFlags & 0x9L) != 0 && model != null) {
                // read model.newsFeedAdapter
                modelNewsFeedAdapter = model.getNewsFeedAdapter();
            }
                // 0xb covers the model, loading and invalidate-all bits. For example, a loading
                // change sets 0x2: 0x2 & 0xb is nonzero, while 0x2 & 0xd and 0x2 & 0x9 are zero,
                // so only the progress bar is updated.
                if((dirtyFlags & 0xbL) != 0) {
                    if (model != null) {
                        // read model.loading
                        modelLoading = model.isLoading();
                    }
                    if(modelLoading) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                    // read model.loading ? View.VISIBLE : View.GONE
                    modelLoadingViewVISIBLEViewGONE = ((modelLoading) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // These writes use the same masks as the reads above, so each view is touched only when
        // its value was recomputed.
        if ((dirtyFlags & 0xbL) != 0) {
            this.mboundView1.setVisibility(modelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.mboundView2.setVisibility(modelEmptyResultViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // A null model gives the list a null adapter here.
            this.mboundView3.setAdapter(modelNewsFeedAdapter);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.loading
        flag 2 (0x4L): model.emptyResult
        flag 3 (0x8L): null
        flag 4 (0x10L): model.loading ? View.VISIBLE : View.GONE
        flag 5 (0x20L): model.loading ? View.VISIBLE : View.GONE
        flag 6 (0x40L): model.emptyResult ? View.VISIBLE : View.GONE
        flag 7 (0x80L): model.emptyResult ? View.VISIBLE : View.GONE
    flag mapping end*/
}
