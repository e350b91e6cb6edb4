/*
 * Binds an RssChannelViewModel and an Actions object to a feed row. The row has a root
 * LinearLayout that acts as the click target, an OnlineImageView for the channel image, name and
 * description texts, a subscribe ImageButton and an unread badge. Model property changes arrive
 * through onFieldChange and set one dirty bit per property; setModel sets 0x1 and invalidateAll
 * sets 0x40. executeBindings then recomputes only the values whose masks overlap the snapshot of
 * those bits. Clicks on the row and on the button both go through _internalCallbackOnClick, which
 * reads the current model and actions at click time.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

public class HafViewNewsFeedBindingImpl extends HafViewNewsFeedBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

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
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageButton mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback51;
    @Nullable
    private final android.view.View.OnClickListener mCallback50;

    public HafViewNewsFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns seven bound views indexed 0 to 6; index 5 is the badge passed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HafViewNewsFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (de.talnolor.ui.view.OnlineImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ImageButton) bindings[6];
        this.mboundView6.setTag(null);
        this.newChannelMessagesBadge.setTag(null);
        setRootTag(root);
        // listeners
        mCallback51 = new de.talnolor.android.generated.callback.OnClickListener(this, 2);
        mCallback50 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // The constructor body runs after the field initializer, so this replaces the all-ones
        // value with 0x40 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask in executeBindings. It is also the only bit that
                // attaches the two click listeners.
                mDirtyFlags = 0x40L;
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
        if (13 == variableId) {
            setModel((de.talnolor.ui.news.viewmodel.RssChannelViewModel) variable);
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
    public void setModel(@Nullable de.talnolor.ui.news.viewmodel.RssChannelViewModel Model) {
        // Only the model is registered for change notices; the actions object is never observed.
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
        this.mActions = Actions;
        synchronized(this) {
            // Bit 0x2 appears in none of the masks in executeBindings, so this rebind changes no
            // view. The click handlers read mActions when a click happens, and that is where a new
            // value takes effect.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.news.viewmodel.RssChannelViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.ui.news.viewmodel.RssChannelViewModel Model, int fieldId) {
        // Each recognized property gets its own bit, and that bit appears only in the masks of the
        // views that depend on it. fieldId 0 marks the whole model, 93 sets 0x4 for the channel
        // description, 11 sets 0x8 for the button's alarm content description, 64 sets 0x10 for
        // the button's enabled state and 8 sets 0x20 for its selected state. Any other id returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 93) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 64) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so a change during this pass schedules
            // a new pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        de.talnolor.ui.news.viewmodel.RssChannelViewModel Model = mModel;
        // actions
        de.talnolor.ui.news.viewmodel.Actions Actions = mActions;
        // model.imageUrl
        java.lang.String ModelImageUrl = null;
        // model.image
        android.graphics.drawable.Drawable ModelImage = null;
        // model.isHeader()
        boolean ModelHeader = false;
        // model.RSSChannelDescription
        java.lang.String ModelRSSChannelDescription = null;
        // model.description
        java.lang.String ModelDescription = null;
        // model.downloadCompleteListener
        de.talnolor.ui.view.OnlineImageView.DownloadCompleteListener ModelDownloadCompleteListener = null;
        // model.image == null
        boolean ModelImageJavaLangObjectNull = false;
        // model.isSubscribable()
        boolean modelIsSubscribable = false;
        // model.name
        java.lang.String ModelName = null;
        // model.getAlarmStatusContentDescription()
        java.lang.String modelAlarmStatusContentDescription = null;
        // model.image == null ? @color/haf_bg_light : @color/haf_transparent
        int modelImageJavaLangObjectNullHafBgLightHafTransparent = 0;
        // model.isSubscribing() == false
        boolean modelIsSubscribingFalse = false;
        // model.isHeader() ? @drawable/haf_background_content : @drawable/haf_selectable_item_background
        android.graphics.drawable.Drawable modelIsHeaderHafBackgroundContentAndroidHafSele = null;
        // model.isSubscribable() ? View.VISIBLE : View.GONE
        int modelIsSubscribableViewVISIBLEViewGONE = 0;
        // model.isSubscribed()
        boolean modelIsSubscribed = false;
        // model.hasUnreadMessages() ? View.VISIBLE : View.GONE
        int modelHasUnreadMessagesViewVISIBLEViewGONE = 0;
        // model.hasUnreadMessages()
        boolean modelHasUnreadMessages = false;

        // 0x7d is the union of every bit that feeds a view value (0x1, 0x4, 0x8, 0x10, 0x20 and
        // 0x40); only bit 0x2 from setActions is left out.
        if ((dirtyFlags & 0x7dL) != 0) {

            // Most values are read only for a new model or a full invalidation, because none of
            // these getters has a per-property bit.
            if ((dirtyFlags & 0x41L) != 0) {

                // With a null model the defaults stand: not a header, no image, no texts, and the
                // subscribe button and badge both GONE.
                if (Model != null) {
                    // read model.isHeader()
                    ModelHeader = Model.isHeader();
                    // read model.imageUrl
                    ModelImageUrl = Model.getImageUrl();
                    // read model.image
                    ModelImage = Model.getImage();
                    // read model.description
                    ModelDescription = Model.getDescription();
                    // read model.name
                    ModelName = Model.getName();
                    // read model.downloadCompleteListener
                    ModelDownloadCompleteListener = Model.getDownloadCompleteListener();
                    // read model.isSubscribable()
                    modelIsSubscribable = Model.isSubscribable();
                    // read model.hasUnreadMessages()
                    modelHasUnreadMessages = Model.hasUnreadMessages();
                }
                if((dirtyFlags & 0x41L) != 0) {
                    // Header rows get the haf_background_content drawable and all other rows the
                    // selectable item background, applied to the root view below.
                    if(ModelHeader) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    // A subscribable channel shows the subscribe button; otherwise the button is
                    // GONE and takes no space.
                    if(modelIsSubscribable) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    // The badge is VISIBLE only while the channel has unread messages.
                    if(modelHasUnreadMessages) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                // read model.isHeader() ? @drawable/haf_background_content : @drawable/haf_selectable_item_background
                modelIsHeaderHafBackgroundContentAndroidHafSele = ModelHeader ? getDrawableFromResource(mboundView0, R.drawable.haf_background_content) : getDrawableFromResource(mboundView0, R.drawable.haf_selectable_item_background);
                // read model.image == null
                ModelImageJavaLangObjectNull = ModelImage == null;
                // read model.isSubscribable() ? View.VISIBLE : View.GONE
                modelIsSubscribableViewVISIBLEViewGONE = modelIsSubscribable ? android.view.View.VISIBLE : android.view.View.GONE;
                // read model.hasUnreadMessages() ? View.VISIBLE : View.GONE
                modelHasUnreadMessagesViewVISIBLEViewGONE = modelHasUnreadMessages ? android.view.View.VISIBLE : android.view.View.GONE;
                // While the model has no image, the OnlineImageView shows the haf_bg_light color
                // behind it; once an image exists, the background turns transparent.
                if((dirtyFlags & 0x41L) != 0) {
                    if(ModelImageJavaLangObjectNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read model.image == null ? @color/haf_bg_light : @color/haf_transparent
                modelImageJavaLangObjectNullHafBgLightHafTransparent = ModelImageJavaLangObjectNull ? getColorFromResource(mboundView1, R.color.haf_bg_light) : getColorFromResource(mboundView1, R.color.haf_transparent);
            }
            // A null model counts as not subscribing, which leaves the button enabled. For
            // example, a change notice for field 64 alone gives dirtyFlags 0x10: the 0x41 block is
            // skipped, this block runs, and below only setEnabled is applied.
            if ((dirtyFlags & 0x51L) != 0) {
                // read model.isSubscribing() == false
                modelIsSubscribingFalse = !(Model != null && Model.isSubscribing());
            }
            // With a null model, isSubscribed stays false and the button ends up unselected.
            if ((dirtyFlags & 0x61L) != 0 && Model != null) {
                // read model.isSubscribed()
                modelIsSubscribed = Model.isSubscribed();
            }
            if ((dirtyFlags & 0x49L) != 0 && Model != null) {
                // read model.getAlarmStatusContentDescription()
                modelAlarmStatusContentDescription = Model.getAlarmStatusContentDescription();
            }
            if ((dirtyFlags & 0x45L) != 0 && Model != null) {
                // read model.RSSChannelDescription
                ModelRSSChannelDescription = Model.getRSSChannelDescription();
            }
        }
        // Every view fed by the broad reads is refreshed together whenever the model bit or the
        // invalidate bit is set.
        if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, modelIsHeaderHafBackgroundContentAndroidHafSele);
            // Converters wraps the color int in a drawable so that it can be set as the
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(modelImageJavaLangObjectNullHafBgLightHafTransparent));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, ModelImage);
            this.mboundView1.setDownloadCompleteListener(ModelDownloadCompleteListener);
            this.mboundView1.setImageUrl(ModelImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, ModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, ModelDescription);
            this.mboundView6.setVisibility(modelIsSubscribableViewVISIBLEViewGONE);
            this.newChannelMessagesBadge.setVisibility(modelHasUnreadMessagesViewVISIBLEViewGONE);
        }
        // The listeners are attached only on a full invalidation. They need no later update,
        // because their targets are resolved at click time.
        if ((dirtyFlags & 0x40L) != 0) {

            this.mboundView0.setOnClickListener(mCallback50);
            this.mboundView6.setOnClickListener(mCallback51);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The alarm content description is applied only when getBuildSdkInt() is at least 4,
            // and likewise for the channel description below.
            if (getBuildSdkInt() >= 4) { this.mboundView6.setContentDescription(modelAlarmStatusContentDescription); }
        }
        if ((dirtyFlags & 0x45L) != 0) {

            if (getBuildSdkInt() >= 4) { this.mboundView2.setContentDescription(ModelRSSChannelDescription); }
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.mboundView6.setEnabled(modelIsSubscribingFalse);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView6.setSelected(modelIsSubscribed);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Subscribe button: toggleSubscription runs whenever actions is set, even when the
            // model is null, and it receives that possibly null model.
            case 2: {
                // localize variables for thread safety
                // model
                de.talnolor.ui.news.viewmodel.RssChannelViewModel Model = mModel;
                // actions
                de.talnolor.ui.news.viewmodel.Actions Actions = mActions;
                // actions != null
                boolean actionsJavaLangObjectNull = false;



                actionsJavaLangObjectNull = (Actions) != (null);
                if (actionsJavaLangObjectNull) {


                    Actions.toggleSubscription(Model);
                }
                break;
            }
            // Row click: the details open only when the model is non-null, is not a header and
            // actions is set, so header rows ignore clicks.
            case 1: {
                // localize variables for thread safety
                // model.header
                boolean ModelHeader = false;
                // model
                de.talnolor.ui.news.viewmodel.RssChannelViewModel Model = mModel;
                // actions
                de.talnolor.ui.news.viewmodel.Actions Actions = mActions;
                // model.header == false
                boolean modelHeaderFalse = false;
                // model != null
                boolean ModelJavaLangObjectNull = false;
                // model != null && model.header == false
                boolean modelJavaLangObjectNullModelHeaderFalse = false;
                // actions != null
                boolean actionsJavaLangObjectNull = false;



                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {


                    // read model.header
                    ModelHeader = Model.isHeader();
                    // read model.header == false
                    modelHeaderFalse = (ModelHeader) == (false);
                    // read model != null && model.header == false
                    modelJavaLangObjectNullModelHeaderFalse = (ModelJavaLangObjectNull) && (modelHeaderFalse);
                }


                actionsJavaLangObjectNull = (Actions) != (null);
                if (modelJavaLangObjectNullModelHeaderFalse && actionsJavaLangObjectNull) {


                    // The combined check above guarantees that Model is non-null at this call.
                    Actions.showFeedDetails(Model.getChannel());
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
