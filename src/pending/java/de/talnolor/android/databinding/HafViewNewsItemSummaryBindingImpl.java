/*
 * Fills the news item summary row from an RSS item view model and forwards row clicks to an
 * actions object. Setting the model or the actions stores the value, sets a bit in mDirtyFlags and
 * asks for a rebind; the model is also observed through slot 0, so a change it notifies sets the
 * same bit. executeBindings later takes and clears the bits under the lock, reads each model value
 * once, derives the badge and background values from visited and image, and writes them to the
 * views. The click listener is attached once and reads the current actions and model only when a
 * click arrives.
 */
package de.talnolor.android.databinding;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

public class HafViewNewsItemSummaryBindingImpl extends HafViewNewsItemSummaryBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    /**
     * Null tables tell mapBindings there are no included layouts and no extra id-only views to
     * collect.
     */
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
    private final de.talnolor.ui.view.OnlineImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    /**
     * mapBindings walks root and returns an array of 5 views indexed by their binding tag, which
     * the private constructor then casts into fields.
     */
    public HafViewNewsItemSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewNewsItemSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot (index 0) is reserved, and the model uses it; the actions object is
        // never registered, so changes inside it are not watched.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing each tag after mapping removes the marker the layout used to find the view,
        // leaving the tag free for other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (de.talnolor.ui.view.OnlineImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.newMessagesBadge.setTag(null);
        this.textTitleLines.setTag(null);
        // Stores this binding on root so that later bind calls on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback13 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // Runs after the click listener is created, so the first pass, triggered by bit 0x4, can
        // attach it to the row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x4 alone; executeBindings treats 0x4 as a full refresh,
                // since it passes both the 0x4 test for the listener and the 0x5 test for model
                // values.
                mDirtyFlags = 0x4L;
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
        // The ids match those each setter passes to notifyPropertyChanged; an unknown id leaves
        // the binding untouched and returns false.
        if (13 == variableId) {
            setModel((de.talnolor.ui.news.viewmodel.RssItemViewModel) variable);
        }
        else if (28 == variableId) {
            setActions((de.talnolor.ui.news.viewmodel.Actions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.news.viewmodel.RssItemViewModel Model) {
        // Moves the slot 0 listener from the old model to the new one, or only drops it when Model
        // is null, before the field is replaced.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable de.talnolor.ui.news.viewmodel.Actions Actions) {
        // Actions are stored without observation; bit 0x2 alone triggers no view update in
        // executeBindings, because 0x2 & 0x5 and 0x2 & 0x4 are both 0, and the click handler reads
        // mActions at click time.
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.news.viewmodel.RssItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.ui.news.viewmodel.RssItemViewModel Model, int fieldId) {
        // Only field id 0, which the data binding library sends when an observable reports that
        // all its properties changed, marks the model dirty; a notification for a single property
        // id returns false and causes no rebind.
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
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.ui.news.viewmodel.RssItemViewModel model = mModel;
        boolean modelVisited = false;
        java.lang.String modelImageUrl = null;
        java.lang.CharSequence modelCombinedPublishText = null;
        android.graphics.drawable.Drawable modelImage = null;
        java.lang.CharSequence modelTitle = null;
        de.talnolor.ui.news.viewmodel.Actions actions = mActions;
        boolean modelImageBoolean = false;
        java.lang.String newMessagesBadgeAndroidStringHAFPushBadgeText = null;
        android.graphics.drawable.Drawable newMessagesBadgeAndroidDrawableHafIcPushBadgeUnreadAndroidDrawableHafIcPushBadgeUnreadDrawable = null;
        int newMessagesBadgeModelVisitedViewVISIBLEViewGONE = 0;
        de.talnolor.ui.view.OnlineImageView.DownloadCompleteListener modelDownloadCompleteListener = null;
        int mboundView1BackgroundColor = 0;

        // 0x5 covers a model change (0x1) and a full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model every local keeps its default, visited false and image null,
                // so the badge shows its text and unread drawable and the image gets the
                // haf_bg_light background.
                if (model != null) {
                    // read model.visited
                    modelVisited = model.getVisited();
                    // read model.imageUrl
                    modelImageUrl = model.getImageUrl();
                    // read model.image
                    modelImage = model.getImage();
                    // read model.downloadCompleteListener
                    modelDownloadCompleteListener = model.getDownloadCompleteListener();
                    // read model.combinedPublishText
                    modelCombinedPublishText = model.getCombinedPublishText();
                    // read model.title
                    modelTitle = model.getTitle();
                }
            if ((dirtyFlags & 0x5L) != 0) {
                if(modelVisited) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read model.visited ? null : @string/haf_push_badge_text
                newMessagesBadgeAndroidStringHAFPushBadgeText = ((modelVisited) ? (null) : (newMessagesBadge.getResources().getString(R.string.haf_push_badge_text)));
                // read model.visited ? null : @drawable/haf_ic_push_badge_unread
                newMessagesBadgeAndroidDrawableHafIcPushBadgeUnreadAndroidDrawableHafIcPushBadgeUnreadDrawable = ((modelVisited) ? (null) : (getDrawableFromResource(newMessagesBadge, R.drawable.haf_ic_push_badge_unread)));
                // read model.visited ? View.GONE : View.VISIBLE
                newMessagesBadgeModelVisitedViewVISIBLEViewGONE = ((modelVisited) ? (View.GONE) : (View.VISIBLE));
                // read model.image == null
                modelImageBoolean = (modelImage) == (null);
            if ((dirtyFlags & 0x5L) != 0) {
                if(modelImageBoolean) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read model.image == null ? @color/haf_bg_light : @color/haf_transparent
                mboundView1BackgroundColor = ((modelImageBoolean) ? (getColorFromResource(mboundView1, R.color.haf_bg_light)) : (getColorFromResource(mboundView1, R.color.haf_transparent)));
        }
        // Only a full refresh attaches the click listener, so a new model or actions object does
        // not reattach it.
        if ((0x4L & dirtyFlags) != 0) {
            // api target 1

            this.mboundView0.setOnClickListener(mCallback13);
        }
        // Example: a model with visited true and a non-null image gives a badge that is GONE with
        // null text and background, plus a transparent image background; with visited false the
        // badge shows the badge string and the unread drawable.
        if ((0x5L & dirtyFlags) != 0) {
            // api target 1

            ViewBindingAdapter.setBackground(this.mboundView1, Converters.convertColorToDrawable(mboundView1BackgroundColor));
            ImageViewBindingAdapter.setImageDrawable(this.mboundView1, modelImage);
            this.mboundView1.setDownloadCompleteListener(modelDownloadCompleteListener);
            this.mboundView1.setImageUrl(modelImageUrl);
            TextViewBindingAdapter.setText(this.mboundView4, modelCombinedPublishText);
            ViewBindingAdapter.setBackground(this.newMessagesBadge, newMessagesBadgeAndroidDrawableHafIcPushBadgeUnreadAndroidDrawableHafIcPushBadgeUnreadDrawable);
            TextViewBindingAdapter.setText(this.newMessagesBadge, newMessagesBadgeAndroidStringHAFPushBadgeText);
            this.newMessagesBadge.setVisibility(newMessagesBadgeModelVisitedViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.textTitleLines, modelTitle);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // actions != null
        boolean actionsAndroidViewViewOnClickListenerActionsNull1 = false;
        // model != null
        boolean modelJavaLangObjectNull2 = false;
        // actions
        de.talnolor.ui.news.viewmodel.Actions actions = mActions;
        // model
        de.talnolor.ui.news.viewmodel.RssItemViewModel model = mModel;


        // actions != null
        actionsAndroidViewViewOnClickListenerActionsNull1 = (actions) != (null);
        // model != null
        modelJavaLangObjectNull2 = (model) != (null);
        // Nothing happens unless both actions and model are set at click time; when they are, the
        // model's item goes to showItemDetails.
        if (actionsAndroidViewViewOnClickListenerActionsNull1) {
            if (modelJavaLangObjectNull2) {



                // read model.getItem()
                actions.showItemDetails(model.getItem());
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): actions
        flag 2 (0x4L): null
        flag 3 (0x8L): model.visited ? null : @string/haf_push_badge_text
        flag 4 (0x10L): model.visited ? null : @string/haf_push_badge_text
        flag 5 (0x20L): model.visited ? null : @drawable/haf_ic_push_badge_unread
        flag 6 (0x40L): model.visited ? null : @drawable/haf_ic_push_badge_unread
        flag 7 (0x80L): model.visited ? View.GONE : View.VISIBLE
        flag 8 (0x100L): model.visited ? View.GONE : View.VISIBLE
        flag 9 (0x200L): model.image == null
        flag 10 (0x400L): model.image == null
    flag mapping end*/
}
