/*
 * Binds an UngroupedEntryViewModel's LiveData values onto one station table entry row laid out in
 * a GridLayout, with an included signet binding nested inside the FlexboxLayout. Setting the
 * model, or a change in any of the fourteen observed LiveData values, sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits, re-reads only the
 * affected LiveData, derives visibilities and a text color, and writes only the affected views.
 * mDirtyFlags is shared between observer callbacks and the binding pass and is guarded by
 * synchronizing on the instance. The included signet binding gets the same model, lifecycle owner,
 * invalidation and execute call.
 */
package de.talnolor.android.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.entries.UngroupedEntryViewModel;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.view.StopTimeView;

/**
 * Bit layout of mDirtyFlags: bits 0x1 through 0x2000 match LiveData registration slots 0 to 13.
 * Bit 0x4000 marks a new model, and 0x8000 marks a full invalidation. Every group mask used in
 * executeBindings contains 0xc000, so either of the last two bits refreshes every view.
 */
public class HafViewStationtableEntryContentBindingImpl extends HafViewStationtableEntryContentBinding {

    /**
     * Describes the included signet layout so mapBindings can place its binding in the component
     * array rather than a plain view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view in this layout is looked up by id outside the binding components.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    /**
     * Starts with all bits set, so anything that checks flags before the constructor's
     * invalidateAll still sees pending work.
     */
    private long mDirtyFlags = -1L;

    // Included signet binding
    @Nullable
    private final HafViewStationtableEntrySignetBinding stationtableEntrySignet;
    /**
     * Root GridLayout of the row, bound component 0; it only gets its tag cleared here and no
     * property is bound to it.
     */
    @NonNull
    private final GridLayout mboundView0;
    /**
     * FlexboxLayout at component 2, which hosts the included signet layout; it too only has its
     * tag cleared.
     */
    @NonNull
    private final FlexboxLayout mboundView2;

    static {
        // Capacity 15 matches the 15 bound components that mapBindings creates in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // Inside the view at component 2, inflate the signet layout and store its binding at
        // component 14.
        sIncludes.setIncludes(2,
                new String[]{"haf_view_stationtable_entry_signet"},
                new int[]{14},
                new int[]{R.layout.haf_view_stationtable_entry_signet});
        sViewsWithIds = null;
    }

    public HafViewStationtableEntryContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the 15 tagged views under root into an array whose indices the private constructor
        // relies on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private HafViewStationtableEntryContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        // The 14 passed to super is the number of LiveData registration slots, 0 to 13, that
        // onFieldChange and executeBindings use. The array indices below must stay in the order
        // the superclass constructor expects its view fields.
        super(bindingComponent, root, 14
                , (android.widget.ImageView) bindingComponents[3]
                , (androidx.legacy.widget.Space) bindingComponents[4]
                , (de.talnolor.ui.view.CustomListView) bindingComponents[6]
                , (androidx.legacy.widget.Space) bindingComponents[5]
                , (de.talnolor.ui.view.CustomListView) bindingComponents[13]
                , (android.view.View) bindingComponents[12]
                , (android.widget.TextView) bindingComponents[9]
                , (android.widget.TextView) bindingComponents[11]
                , (android.view.View) bindingComponents[10]
                , (android.widget.TextView) bindingComponents[7]
                , (android.widget.TextView) bindingComponents[8]
                , (de.talnolor.ui.view.StopTimeView) bindingComponents[1]
        );
        // Clearing the tags drops the markers mapBindings used to find the views, so each view's
        // tag is free for other uses.
        this.imageProductIcon.setTag(null);
        this.imageProductIconSpace.setTag(null);
        this.mboundView0 = (androidx.gridlayout.widget.GridLayout) bindingComponents[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.flexbox.FlexboxLayout) bindingComponents[2];
        this.mboundView2.setTag(null);
        this.stationtableEntrySignet = (HafViewStationtableEntrySignetBinding) bindingComponents[14];
        // Registering the included binding as contained ties it to this binding as its parent.
        setContainedBinding(this.stationtableEntrySignet);
        this.rtLowerMessageList.setTag(null);
        this.rtMessageListSpace.setTag(null);
        this.rtUpperMessageList.setTag(null);
        this.rtUpperMessageListDivider.setTag(null);
        this.textAnabstation.setTag(null);
        this.textCanceled.setTag(null);
        this.textCanceledDivider.setTag(null);
        this.textDirection.setTag(null);
        this.textPlatform.setTag(null);
        this.textStopTime.setTag(null);
        // Stores this binding on the root view so it can later be looked up from the view.
        setRootTag(root);
        // Forces the first executeBindings to compute every group, because 0x8000 is part of every
        // mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, since 0x8000 alone already selects every group in
        // executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x8000L;
        }
        // The included binding keeps its own dirty flags, so it has to be invalidated separately.
        stationtableEntrySignet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the observer callbacks write them with.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change pending only in the included signet still counts as pending for this row.
        if (stationtableEntrySignet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 13, the model, is handled; for any other id the method returns false.
        // Variable ids and the LiveData slot numbers in onFieldChange are separate numbering
        // schemes.
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((UngroupedEntryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable UngroupedEntryViewModel Model) {
        // The field is written before the flag is set, so the next binding pass reads the new
        // model.
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x4000 is in every group mask, so a new model, including null, makes every
            // LiveData be re-read and re-registered.
            mDirtyFlags |= 0x4000L;
        }
        // Tells listeners of this binding that property 13 changed, then queues the rebind that
        // applies it.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included binding observes its own LiveData, so it needs the same owner to start and
        // stop observing along with this row.
        super.setLifecycleOwner(lifecycleOwner);
        stationtableEntrySignet.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so the
        // mapping here must match it, for example slot 5 for the stop time update. Unknown slots
        // return false and nothing is marked dirty.
        switch (localFieldId) {
            case 0:
                return onPlatformTextChanged((LiveData<String>) object, fieldId);
            case 1:
                return onProductIconChanged((LiveData<Drawable>) object, fieldId);
            case 2:
                return onPlatformChangeChanged((LiveData<Boolean>) object, fieldId);
            case 3:
                return onMessageAdapterChanged((LiveData<MessageRepresentationAdapter>) object, fieldId);
            case 4:
                return onPlatformVisibleChanged((LiveData<Boolean>) object, fieldId);
            case 5:
                return onStopTimeViewUpdateChanged((LiveData<StopTimeView.BundledUpdate>) object, fieldId);
            case 6:
                return onStopNameChanged((LiveData<String>) object, fieldId);
            case 7:
                return onStationNameVisibleChanged((LiveData<Boolean>) object, fieldId);
            case 8:
                return onMessageIconAdapterChanged((LiveData<MessageRepresentationAdapter>) object, fieldId);
            case 9:
                return onDirectionTextChanged((LiveData<CharSequence>) object, fieldId);
            case 10:
                return onMessageIconListVisibleChanged((LiveData<Boolean>) object, fieldId);
            case 11:
                return onTimeMinWidthChanged((LiveData<Integer>) object, fieldId);
            case 12:
                return onCancelTextVisibleChanged((LiveData<Boolean>) object, fieldId);
            case 13:
                return onMessageListVisibleChanged((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onPlatformTextChanged(LiveData<String> model, int fieldId) {
        // Field id 0 is the only one handled here; it is the id the data binding library passes
        // for a LiveData value change. Any other id leaves the flags untouched and returns false,
        // so no rebind follows.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Marks only the platform text group, so the next pass re-reads that one LiveData and
            // rewrites textPlatform's text.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onProductIconChanged(LiveData<Drawable> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects the product icon image and the visibility of both the icon and its spacer.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onPlatformChangeChanged(LiveData<Boolean> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the platform text color.
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onMessageAdapterChanged(LiveData<MessageRepresentationAdapter> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the adapter of the upper message list.
            mDirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean onPlatformVisibleChanged(LiveData<Boolean> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only textPlatform's visibility.
            mDirtyFlags |= 0x10L;
        }
        return true;
    }

    private boolean onStopTimeViewUpdateChanged(LiveData<StopTimeView.BundledUpdate> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the update handed to the stop time view.
            mDirtyFlags |= 0x20L;
        }
        return true;
    }

    private boolean onStopNameChanged(LiveData<String> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the text of textAnabstation.
            mDirtyFlags |= 0x40L;
        }
        return true;
    }

    private boolean onStationNameVisibleChanged(LiveData<Boolean> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only textAnabstation's visibility.
            mDirtyFlags |= 0x80L;
        }
        return true;
    }

    private boolean onMessageIconAdapterChanged(LiveData<MessageRepresentationAdapter> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the adapter of the lower message list.
            mDirtyFlags |= 0x100L;
        }
        return true;
    }

    private boolean onDirectionTextChanged(LiveData<CharSequence> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the direction text.
            mDirtyFlags |= 0x200L;
        }
        return true;
    }

    private boolean onMessageIconListVisibleChanged(LiveData<Boolean> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects the visibility of the lower message list and its spacer.
            mDirtyFlags |= 0x400L;
        }
        return true;
    }

    private boolean onTimeMinWidthChanged(LiveData<Integer> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects only the stop time view's minimum width.
            mDirtyFlags |= 0x800L;
        }
        return true;
    }

    private boolean onCancelTextVisibleChanged(LiveData<Boolean> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects the visibility of the canceled text and its divider.
            mDirtyFlags |= 0x1000L;
        }
        return true;
    }

    private boolean onMessageListVisibleChanged(LiveData<Boolean> model, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Affects the visibility of the upper message list and its divider.
            mDirtyFlags |= 0x2000L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them under the lock means a LiveData change during this
        // pass sets new bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UngroupedEntryViewModel model = mModel;
        // Defaults apply to groups that are not dirty, and those groups' views are not written. A
        // value of 0 for a visibility field equals View.VISIBLE, but it is only used when its
        // group is dirty and has been computed.
        String modelPlatformTextGetValue = null;
        Drawable modelProductIconGetValue = null;
        int productIconVisibility = 0;
        int platformTextColor = 0;
        MessageRepresentationAdapter modelMessageAdapterGetValue = null;
        int platformVisibility = 0;
        StopTimeView.BundledUpdate modelStopTimeViewUpdateGetValue = null;
        String modelStopNameGetValue = null;
        int stationNameVisibility = 0;
        MessageRepresentationAdapter modelMessageIconAdapterGetValue = null;
        CharSequence modelDirectionTextGetValue = null;
        int messageIconListVisibility = 0;
        int modelTimeMinWidthGetValue = 0;
        int cancelTextVisibility = 0;
        int messageListVisibility = 0;

        // Skip all value computation when none of the 16 tracked bits (slots 0 to 13, model,
        // invalidate) is set.
        if ((dirtyFlags & 0xffffL) != 0) {

            if ((dirtyFlags & 0xc001L) != 0) {
                LiveData<String> modelPlatformText = null;
                if (model != null) {
                    modelPlatformText = model.getPlatformText();
                }
                // Re-points slot 0 at the current model's LiveData. With a null model this passes
                // null, which removes the old observation, so a previous model's changes stop
                // reaching this row.
                updateLiveDataRegistration(0, modelPlatformText);
                if (modelPlatformText != null) {
                    modelPlatformTextGetValue = modelPlatformText.getValue();
                }
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                LiveData<Drawable> modelProductIcon = null;
                if (model != null) {
                    modelProductIcon = model.getProductIcon();
                }
                updateLiveDataRegistration(1, modelProductIcon);
                if (modelProductIcon != null) {
                    modelProductIconGetValue = modelProductIcon.getValue();
                }
                // Visibility follows whether a drawable exists: a null model, null LiveData or
                // null value all give GONE, and any drawable gives VISIBLE.
                boolean modelProductIconGetValueNotNull = modelProductIconGetValue != null;
                if ((dirtyFlags & 0xc002L) != 0) {
                    if (modelProductIconGetValueNotNull) {
                        // Bits 0x10000 and above are set only on the local copy to record which
                        // branch was taken. They are never written back to mDirtyFlags.
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                productIconVisibility = modelProductIconGetValueNotNull ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                LiveData<Boolean> modelHasPlatformChange = null;
                if (model != null) {
                    modelHasPlatformChange = model.hasPlatformChange();
                }
                updateLiveDataRegistration(2, modelHasPlatformChange);
                // safeUnbox turns a missing Boolean into false, so with no model or no value the
                // platform is treated as unchanged.
                boolean platformChanged = ViewDataBinding.safeUnbox(modelHasPlatformChange != null
                        ? modelHasPlatformChange.getValue() : null);
                if ((dirtyFlags & 0xc004L) != 0) {
                    if (platformChanged) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // A changed platform is drawn in the delay color, and anything else in the primary
                // text color. Both are read through textPlatform's resources.
                platformTextColor = platformChanged
                        ? getColorFromResource(this.textPlatform, R.color.haf_rt_delay)
                        : getColorFromResource(this.textPlatform, R.color.haf_primary_text);
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                LiveData<MessageRepresentationAdapter> modelMessageAdapter = null;
                if (model != null) {
                    modelMessageAdapter = model.getMessageAdapter();
                }
                updateLiveDataRegistration(3, modelMessageAdapter);
                if (modelMessageAdapter != null) {
                    modelMessageAdapterGetValue = modelMessageAdapter.getValue();
                }
            }
            if ((dirtyFlags & 0xc010L) != 0) {
                LiveData<Boolean> modelIsPlatformVisible = null;
                if (model != null) {
                    modelIsPlatformVisible = model.isPlatformVisible();
                }
                updateLiveDataRegistration(4, modelIsPlatformVisible);
                // A null model or null value unboxes to false, so the platform text is hidden
                // (GONE), not shown empty.
                boolean platformVisible = ViewDataBinding.safeUnbox(modelIsPlatformVisible != null
                        ? modelIsPlatformVisible.getValue() : null);
                if ((dirtyFlags & 0xc010L) != 0) {
                    if (platformVisible) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                platformVisibility = platformVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                LiveData<StopTimeView.BundledUpdate> modelStopTimeViewUpdate = null;
                if (model != null) {
                    modelStopTimeViewUpdate = model.getStopTimeViewUpdate();
                }
                updateLiveDataRegistration(5, modelStopTimeViewUpdate);
                if (modelStopTimeViewUpdate != null) {
                    modelStopTimeViewUpdateGetValue = modelStopTimeViewUpdate.getValue();
                }
            }
            if ((dirtyFlags & 0xc040L) != 0) {
                LiveData<String> modelStopName = null;
                if (model != null) {
                    modelStopName = model.getStopName();
                }
                updateLiveDataRegistration(6, modelStopName);
                if (modelStopName != null) {
                    modelStopNameGetValue = modelStopName.getValue();
                }
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                LiveData<Boolean> modelIsStationNameVisible = null;
                if (model != null) {
                    modelIsStationNameVisible = model.isStationNameVisible();
                }
                updateLiveDataRegistration(7, modelIsStationNameVisible);
                // Same rule as the platform: a missing value hides the station name with GONE.
                boolean stationNameVisible = ViewDataBinding.safeUnbox(modelIsStationNameVisible != null
                        ? modelIsStationNameVisible.getValue() : null);
                if ((dirtyFlags & 0xc080L) != 0) {
                    if (stationNameVisible) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                stationNameVisibility = stationNameVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                LiveData<MessageRepresentationAdapter> modelMessageIconAdapter = null;
                if (model != null) {
                    modelMessageIconAdapter = model.getMessageIconAdapter();
                }
                updateLiveDataRegistration(8, modelMessageIconAdapter);
                if (modelMessageIconAdapter != null) {
                    modelMessageIconAdapterGetValue = modelMessageIconAdapter.getValue();
                }
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                LiveData<CharSequence> modelDirectionText = null;
                if (model != null) {
                    modelDirectionText = model.getDirectionText();
                }
                updateLiveDataRegistration(9, modelDirectionText);
                if (modelDirectionText != null) {
                    modelDirectionTextGetValue = modelDirectionText.getValue();
                }
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                LiveData<Boolean> modelIsMessageIconListVisible = null;
                if (model != null) {
                    modelIsMessageIconListVisible = model.isMessageIconListVisible();
                }
                updateLiveDataRegistration(10, modelIsMessageIconListVisible);
                // Controls both the lower message list and the spacer beside it, set in the apply
                // phase below.
                boolean messageIconListVisible = ViewDataBinding.safeUnbox(modelIsMessageIconListVisible != null
                        ? modelIsMessageIconListVisible.getValue() : null);
                if ((dirtyFlags & 0xc400L) != 0) {
                    if (messageIconListVisible) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                messageIconListVisibility = messageIconListVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                LiveData<Integer> modelTimeMinWidth = null;
                if (model != null) {
                    modelTimeMinWidth = model.getTimeMinWidth();
                }
                updateLiveDataRegistration(11, modelTimeMinWidth);
                // With no model or a null value, the minimum width becomes 0.
                modelTimeMinWidthGetValue = ViewDataBinding.safeUnbox(modelTimeMinWidth != null
                        ? modelTimeMinWidth.getValue() : null);
            }
            // Mask 0xd000 is slot 12 plus the model and invalidate bits, the same shape as the
            // 0xc0xx masks above.
            if ((dirtyFlags & 0xd000L) != 0) {
                LiveData<Boolean> modelIsCancelTextVisible = null;
                if (model != null) {
                    modelIsCancelTextVisible = model.isCancelTextVisible();
                }
                updateLiveDataRegistration(12, modelIsCancelTextVisible);
                // The canceled text and its divider share this visibility, so they always appear
                // or disappear together.
                boolean cancelTextVisible = ViewDataBinding.safeUnbox(modelIsCancelTextVisible != null
                        ? modelIsCancelTextVisible.getValue() : null);
                if ((dirtyFlags & 0xd000L) != 0) {
                    if (cancelTextVisible) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
                cancelTextVisibility = cancelTextVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xe000L) != 0) {
                LiveData<Boolean> modelIsMessageListVisible = null;
                if (model != null) {
                    modelIsMessageListVisible = model.isMessageListVisible();
                }
                updateLiveDataRegistration(13, modelIsMessageListVisible);
                boolean messageListVisible = ViewDataBinding.safeUnbox(modelIsMessageListVisible != null
                        ? modelIsMessageListVisible.getValue() : null);
                if ((dirtyFlags & 0xe000L) != 0) {
                    if (messageListVisible) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // The upper message list and its divider share this visibility.
                messageListVisibility = messageListVisible ? View.VISIBLE : View.GONE;
            }
        }
        // Apply phase: each view property is written only when its group's bits are set, so an
        // unchanged LiveData never touches its view.
        if ((dirtyFlags & 0xc002L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageProductIcon, modelProductIconGetValue);
            this.imageProductIcon.setVisibility(productIconVisibility);
            this.imageProductIconSpace.setVisibility(productIconVisibility);
        }
        // The signet only cares about the model object itself, so it is handed over only on a
        // model change or full invalidation and not on LiveData changes.
        if ((dirtyFlags & 0xc000L) != 0) {
            this.stationtableEntrySignet.setModel(model);
        }
        if ((dirtyFlags & 0xc400L) != 0) {
            this.rtLowerMessageList.setVisibility(messageIconListVisibility);
            this.rtMessageListSpace.setVisibility(messageIconListVisibility);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            // Adapter and visibility are separate groups, so a new adapter can arrive while the
            // list stays hidden and keeps its old visibility.
            this.rtLowerMessageList.setAdapter(modelMessageIconAdapterGetValue);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            this.rtUpperMessageList.setVisibility(messageListVisibility);
            this.rtUpperMessageListDivider.setVisibility(messageListVisibility);
        }
        if ((dirtyFlags & 0xc008L) != 0) {
            this.rtUpperMessageList.setAdapter(modelMessageAdapterGetValue);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            TextViewBindingAdapter.setText(this.textAnabstation, modelStopNameGetValue);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
            // Text and visibility of textAnabstation come from two separate LiveData values and
            // update independently.
            this.textAnabstation.setVisibility(stationNameVisibility);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            this.textCanceled.setVisibility(cancelTextVisibility);
            this.textCanceledDivider.setVisibility(cancelTextVisibility);
        }
        if ((dirtyFlags & 0xc200L) != 0) {
            TextViewBindingAdapter.setText(this.textDirection, modelDirectionTextGetValue);
        }
        if ((dirtyFlags & 0xc001L) != 0) {
            TextViewBindingAdapter.setText(this.textPlatform, modelPlatformTextGetValue);
        }
        if ((dirtyFlags & 0xc004L) != 0) {
            // A color of 0 would never be applied here, because this runs only when the 0xc004
            // group was computed above.
            this.textPlatform.setTextColor(platformTextColor);
        }
        if ((dirtyFlags & 0xc010L) != 0) {
            this.textPlatform.setVisibility(platformVisibility);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            this.textStopTime.setMinWidth(modelTimeMinWidthGetValue);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            this.textStopTime.setUpdate(modelStopTimeViewUpdateGetValue);
        }
        // Runs after setModel above, so the included binding binds with the model this pass just
        // gave it.
        executeBindingsOn(stationtableEntrySignet);
    }
}
