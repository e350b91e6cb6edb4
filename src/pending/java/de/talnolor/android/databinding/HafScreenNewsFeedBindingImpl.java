/*
 * Binds the news feed screen to three variables. The NewsFeed model drives a progress bar, an
 * empty-result text and a list adapter, while an Actions object and an RssChannelViewModel are
 * handed on to the included haf_view_news_feed binding. Setters and change callbacks from the
 * model or channel set bits in mDirtyFlags and request a rebind. executeBindings takes those bits,
 * recomputes only what they touch, pushes the actions and channel into the included binding, and
 * then runs that binding's own pass. Invalidation, pending checks and the lifecycle owner are also
 * forwarded to the included binding, so the two stay in step.
 */
package de.talnolor.android.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.news.viewmodel.Actions;
import de.talnolor.ui.news.viewmodel.NewsFeed;
import de.talnolor.ui.news.viewmodel.RssChannelViewModel;
import de.talnolor.ui.view.CustomListView;

public class HafScreenNewsFeedBindingImpl extends HafScreenNewsFeedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps seven views: the layout at index 1 includes haf_view_news_feed, whose binding is
        // placed at index 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"haf_view_news_feed"},
            new int[] {5},
            new int[] {R.layout.haf_view_news_feed});
        sViewsWithIds = new SparseIntArray();
        // The swipe refresh view is found by its id and stored at index 6.
        sViewsWithIds.put(R.id.swipe_refresh_news_items, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @Nullable
    private final HafViewNewsFeedBinding mboundView5;
    @NonNull
    private final ProgressBar mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final CustomListView mboundView4;

    public HafScreenNewsFeedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 7 slots, among them the included binding at index 5 and the refresh
        // view at index 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HafScreenNewsFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves two observable slots: slot 0 for the model and slot 1 for the channel. The
        // actions variable is not observed.
        super(bindingComponent, root, 2
            , (SwipeRefreshLayout) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (HafViewNewsFeedBinding) bindings[5];
        // Links the included binding to this one so that its rebind requests go through this
        // binding.
        setContainedBinding(this.mboundView5);
        this.mboundView2 = (ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (CustomListView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit, and every mask in executeBindings includes it.
                mDirtyFlags = 0x20L;
        }
        // The included binding is invalidated as well, so its views refresh in the same pass.
        mboundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Routes by variable id: 13 goes to the model, 28 to actions and 6 to the channel. Any
            // other id returns false.
            if (13 == variableId) {
                setModel((NewsFeed) variable);
            }
            else if (28 == variableId) {
                setActions((Actions) variable);
            }
            else if (6 == variableId) {
                setChannel((RssChannelViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable NewsFeed Model) {
        // Slot 0 sends the model's property changes to onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable Actions Actions) {
        // Because actions is never registered, its value reaches the views only through this
        // setter or through invalidateAll.
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setChannel(@Nullable RssChannelViewModel Channel) {
        // Slot 1 sends the channel's changes to onChangeChannel.
        updateRegistration(1, Channel);
        this.mChannel = Channel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same lifecycle owner as this screen.
        mboundView5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((NewsFeed) object, fieldId);
            case 1 :
                return onChangeChannel((RssChannelViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for the three field ids it handles, so changes to other model properties
     * do not trigger a rebind.
     */
    private boolean onChangeModel(NewsFeed Model, int fieldId) {
        // 0: whole model, 20: loading, 24: emptyResult
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChannel(RssChannelViewModel Channel, int fieldId) {
        // Handles only field id 0, which marks the whole channel (0x2) as dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock lets changes that arrive during this pass set bits
            // for the next one.
            mDirtyFlags = 0;
        }
        NewsFeed model = mModel;
        Actions actions = mActions;
        int modelEmptyResultViewVISIBLEViewGONE = 0;
        CustomListAdapter modelNewsFeedAdapter = null;
        int modelLoadingViewVISIBLEViewGONE = 0;
        RssChannelViewModel channel = mChannel;
        boolean modelEmptyResult = false;
        boolean modelLoading = false;

        // 0x39 covers the model, loading, emptyResult and invalidate-all bits; a change to the
        // channel or actions alone skips every read from the model.
        if ((dirtyFlags & 0x39L) != 0) {
                // 0x31 covers the model, emptyResult and invalidate-all bits.
                if((dirtyFlags & 0x31L) != 0) {
                    // A null model leaves emptyResult false, which hides the empty-result text.
                    if (model != null) {
                        // read model.emptyResult
                        modelEmptyResult = model.isEmptyResult();
                    }
                    if(modelEmptyResult) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                    // read model.emptyResult ? View.VISIBLE : View.GONE
                    modelEmptyResultViewVISIBLEViewGONE = ((modelEmptyResult) ? (View.VISIBLE) : (View.GONE));
                }
            // The adapter is read again only for a whole-model change or invalidate-all (0x21).
            if((dirtyFlags & 0x21L) != 0 && model != null) {
                // read model.newsFeedAdapter
                modelNewsFeedAdapter = model.getNewsFeedAdapter();
            }
                // 0x29 covers the model, loading and invalidate-all bits. For example, a loading
                // change sets 0x8: 0x8 & 0x29 is nonzero, while 0x8 & 0x31 and 0x8 & 0x21 are
                // zero, so only the progress bar's visibility is rewritten.
                if((dirtyFlags & 0x29L) != 0) {
                    if (model != null) {
                        // read model.loading
                        modelLoading = model.isLoading();
                    }
                    if(modelLoading) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                    // read model.loading ? View.VISIBLE : View.GONE
                    modelLoadingViewVISIBLEViewGONE = ((modelLoading) ? (View.VISIBLE) : (View.GONE));
                }
        }

        // 0x24 covers the actions bit and the invalidate-all bit.
        if ((dirtyFlags & 0x24L) != 0) {
            this.mboundView5.setActions(actions);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // The channel becomes the included binding's model; 0x22 covers the channel bit and
            // the invalidate-all bit.
            this.mboundView5.setModel(channel);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.mboundView2.setVisibility(modelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.mboundView3.setVisibility(modelEmptyResultViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.mboundView4.setAdapter(modelNewsFeedAdapter);
        }
        // Runs last so that the included binding binds with the actions and channel just handed to
        // it.
        executeBindingsOn(mboundView5);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): channel
        flag 2 (0x4L): actions
        flag 3 (0x8L): model.loading
        flag 4 (0x10L): model.emptyResult
        flag 5 (0x20L): null
        flag 6 (0x40L): model.loading ? View.VISIBLE : View.GONE
        flag 7 (0x80L): model.loading ? View.VISIBLE : View.GONE
        flag 8 (0x100L): model.emptyResult ? View.VISIBLE : View.GONE
        flag 9 (0x200L): model.emptyResult ? View.VISIBLE : View.GONE
    flag mapping end*/
}
