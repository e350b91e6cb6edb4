/*
 * Binds a MessageList model to a message screen. The screen holds a header layout, a type icon,
 * departure, arrival, sub and status texts, two option description views, a message list, and
 * details and alternatives buttons split by a divider. Observed changes arrive through
 * onFieldChange, where each model property id sets its own dirty bit, while setModel and
 * invalidateAll set broader bits. executeBindings takes the bits, calls only the model getters
 * whose masks match, then runs only the matching view setters, so one property change touches one
 * or two views. Button clicks come back through _internalCallbackOnClick, which forwards them to
 * the current model.
 */
package de.talnolor.android.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafScreenMessagesBindingImpl extends HafScreenMessagesBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // None of the bindings below set textTitle; it is found by its id and stored in slot 13,
        // after slots 0 to 12, which hold tagged views.
        sViewsWithIds.put(de.talnolor.android.R.id.textTitle, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.RelativeLayout headerLayout;
    @NonNull
    private final android.widget.Button detailsButton;
    @NonNull
    private final android.view.View buttonDivider;
    @NonNull
    private final android.widget.Button alternativesButton;
    @NonNull
    private final de.talnolor.ui.view.CustomListView messageListView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public HafScreenMessagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: 0 to 12 come from view tags and 13 from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private HafScreenMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (de.talnolor.ui.view.OptionDescriptionView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (de.talnolor.ui.view.OptionDescriptionView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            );
        this.flagDescription.setTag(null);
        this.imgType.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerLayout = (android.widget.RelativeLayout) bindings[1];
        this.headerLayout.setTag(null);
        this.detailsButton = (android.widget.Button) bindings[10];
        this.detailsButton.setTag(null);
        this.buttonDivider = (android.view.View) bindings[11];
        this.buttonDivider.setTag(null);
        this.alternativesButton = (android.widget.Button) bindings[12];
        this.alternativesButton.setTag(null);
        this.messageListView = (de.talnolor.ui.view.CustomListView) bindings[9];
        this.messageListView.setTag(null);
        this.optionsDescription.setTag(null);
        this.textArrival.setTag(null);
        this.textDeparture.setTag(null);
        this.textStatus.setTag(null);
        this.textSub.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        mCallback2 = new de.talnolor.android.generated.callback.OnClickListener(this, 2);
        // Runs after the listeners exist, because the pass it schedules attaches them to the
        // buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x400 is the full-rebind bit and is part of every mask in executeBindings.
                // The first pass therefore sets every view, and it attaches the click listeners,
                // which depend on this bit alone.
                mDirtyFlags = 0x400L;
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
                setModel((de.talnolor.ui.notification.viewmodel.MessageList) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.notification.viewmodel.MessageList Model) {
        // Moves observed field 0 to the new model so its property events reach onFieldChange; a
        // null model just removes the old registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every mask below except the listener one, so a new model refreshes
            // every bound view without reattaching click listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the one registered in setModel; events for any other index return false
        // and schedule nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.notification.viewmodel.MessageList) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id of the model to one dirty bit and returns true so a rebind is
     * scheduled; an unlisted id returns false and leaves the views alone. The mapping is: id 1 to
     * 0x2, 58 to 0x4, 71 to 0x8, 76 to 0x10, 21 to 0x20, 40 to 0x40, 96 to 0x80, 82 to 0x100 and
     * 53 to 0x200. The adapter and the flag and option descriptions have no id here, so they
     * refresh only on a model swap or a full rebind.
     */
    private boolean onChangeModel(de.talnolor.ui.notification.viewmodel.MessageList Model, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // header content description
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // image resource
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // departure
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // arrival
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // sub text
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // sub text visibility
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // status text
        else if (fieldId == 96) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // status text visibility
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // details and alternatives availability
        else if (fieldId == 53) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock means changes during this pass set new
            // bits and schedule another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null model each value keeps its default. Booleans then map to GONE, while the
        // plain visibility ints stay 0, which equals View.VISIBLE.
        boolean modelIsStatusTextVisible = false;
        de.talnolor.ui.notification.viewmodel.MessageList model = mModel;
        boolean modelHasSubText = false;
        int modelImageResource = 0;
        int modelOptionDescriptionVisibility = 0;
        java.lang.CharSequence modelFlagDescription = null;
        de.talnolor.ui.adapter.CustomListAdapter modelGetMessageAdapter = null;
        int modelFlagDescriptionVisibility = 0;
        boolean modelIsDetailsAvailableModelIsAlternativesAvailable = false;
        int modelIsAlternativesAvailableViewVISIBLEViewGONE = 0;
        java.lang.String modelDeparture = null;
        boolean modelIsAlternativesAvailable = false;
        int modelIsDetailsAvailableViewVISIBLEViewGONE = 0;
        int modelIsDetailsAvailableModelIsAlternativesAvailableViewVISIBLEViewGONE = 0;
        java.lang.String modelSubText = null;
        java.lang.String modelArrival = null;
        java.lang.String modelStatusText = null;
        java.lang.CharSequence modelOptionDescription = null;
        boolean modelIsDetailsAvailable = false;
        java.lang.String modelHeaderContentDescription = null;
        int modelIsStatusTextVisibleViewVISIBLEViewGONE = 0;
        int modelHasSubTextViewVISIBLEViewGONE = 0;

        // 0x7ff is the OR of all eleven bits from 0x1 to 0x400; if none is set, no model getter
        // runs.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x601 is 0x400 | 0x200 | 0x1: a full rebind, an availability change (id 53) or a new
            // model.
            if ((dirtyFlags & 0x601L) != 0) {
                    if (model != null) {
                        // read model.detailsAvailable
                        modelIsDetailsAvailable = model.isDetailsAvailable();
                        // read model.alternativesAvailable
                        modelIsAlternativesAvailable = model.isAlternativesAvailable();
                    }
                if((dirtyFlags & 0x401L) != 0) {
                    if(modelIsDetailsAvailable) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x601L) != 0) {
                    if(modelIsDetailsAvailable) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                    if(modelIsAlternativesAvailable) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read model.detailsAvailable ? View.VISIBLE : View.GONE
                    modelIsDetailsAvailableViewVISIBLEViewGONE = ((modelIsDetailsAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read model.alternativesAvailable ? View.VISIBLE : View.GONE
                    modelIsAlternativesAvailableViewVISIBLEViewGONE = ((modelIsAlternativesAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read model.detailsAvailable && model.alternativesAvailable
                    modelIsDetailsAvailableModelIsAlternativesAvailable = modelIsDetailsAvailable && modelIsAlternativesAvailable;
                if((dirtyFlags & 0x601L) != 0) {
                    if(modelIsDetailsAvailableModelIsAlternativesAvailable) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read (model.detailsAvailable && model.alternativesAvailable) ? View.VISIBLE : View.GONE
                    modelIsDetailsAvailableModelIsAlternativesAvailableViewVISIBLEViewGONE = ((modelIsDetailsAvailableModelIsAlternativesAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x421 adds bit 0x20, set by the sub text id 21.
            if ((dirtyFlags & 0x421L) != 0) {
                if (model != null) {
                    // read model.getSubText()
                    modelSubText = model.getSubText();
                }
            }


            // No single-property bit feeds this block, so the adapter and both descriptions are
            // reread only for a new model (0x1) or a full rebind (0x400).
            if ((dirtyFlags & 0x401L) != 0) {


                    if (model != null) {
                        // read model.messageAdapter
                        modelGetMessageAdapter = model.getMessageAdapter();
                        // read model.optionDescriptionVisibility
                        modelOptionDescriptionVisibility = model.getOptionDescriptionVisibility();
                        // read model.optionDescription
                        modelOptionDescription = model.getOptionDescription();
                        // read model.flagDescription
                        modelFlagDescription = model.getFlagDescription();
                        // read model.flagDescriptionVisibility
                        modelFlagDescriptionVisibility = model.getFlagDescriptionVisibility();
                    }
            }


            // 0x481 adds bit 0x80, set by the status text id 96.
            if ((dirtyFlags & 0x481L) != 0) {
                if (model != null) {
                    // read model.statusText
                    modelStatusText = model.getStatusText();
                }
            }


            // 0x411 adds bit 0x10, set by the arrival id 76.
            if ((dirtyFlags & 0x411L) != 0) {


                    if (model != null) {
                        // read model.arrival
                        modelArrival = model.getArrival();
                    }
            }


            // If only the departure changed, dirtyFlags is 0x8: 0x7ff and 0x409 match and every
            // other mask fails, so getDeparture is the one getter called and textDeparture the one
            // view set.
            if ((dirtyFlags & 0x409L) != 0) {
                if (model != null) {
                    // read model.departure
                    modelDeparture = model.getDeparture();
                }
            }


            // The sub text and its visibility use separate bits (0x20 and 0x40), so each can
            // update without the other.
            if ((dirtyFlags & 0x441L) != 0) {

                        if (model != null) {
                            // read model.hasSubText
                            modelHasSubText = model.getHasSubText();
                        }
                if((dirtyFlags & 0x441L) != 0) {
                    if(modelHasSubText) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read model.hasSubText ? View.VISIBLE : View.GONE
                    modelHasSubTextViewVISIBLEViewGONE = ((modelHasSubText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // 0x405 adds bit 0x4, set by the image resource id 58.
            if ((dirtyFlags & 0x405L) != 0) {
                if (model != null) {
                    // read model.imageResource
                    modelImageResource = model.getImageResource();
                }
            }


            // 0x403 adds bit 0x2, set by the header content description id 1.
            if ((dirtyFlags & 0x403L) != 0) {


                    if (model != null) {
                        // read model.headerContentDescription
                        modelHeaderContentDescription = model.getHeaderContentDescription();
                    }
            }


            // 0x501 adds bit 0x100, set by the status visibility id 82.
            if ((dirtyFlags & 0x501L) != 0) {

                        // read model.statusTextVisible
                        if (model != null) {
                            modelIsStatusTextVisible = model.isStatusTextVisible();
                        }
                if((dirtyFlags & 0x501L) != 0) {
                    if(modelIsStatusTextVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read model.statusTextVisible ? View.VISIBLE : View.GONE
                    modelIsStatusTextVisibleViewVISIBLEViewGONE = ((modelIsStatusTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x601L) != 0) {
            // api target 1

            this.detailsButton.setVisibility(modelIsDetailsAvailableViewVISIBLEViewGONE);
            // The divider shows only when both buttons do: details true and alternatives false
            // gives details VISIBLE, divider GONE and alternatives GONE.
            this.buttonDivider.setVisibility(modelIsDetailsAvailableModelIsAlternativesAvailableViewVISIBLEViewGONE);
            this.alternativesButton.setVisibility(modelIsAlternativesAvailableViewVISIBLEViewGONE);
        }
        // A null model sets both description visibilities to 0, which is View.VISIBLE, their texts
        // to null and the list adapter to null.
        if ((dirtyFlags & 0x401L) != 0) {
            // api target 1

            this.flagDescription.setVisibility(modelFlagDescriptionVisibility);
            this.flagDescription.setDescriptionText(modelFlagDescription);
            this.messageListView.setAdapter(modelGetMessageAdapter);
            this.optionsDescription.setVisibility(modelOptionDescriptionVisibility);
            this.optionsDescription.setDescriptionText(modelOptionDescription);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            // api target 1

            this.imgType.setImageResource(modelImageResource);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            // api target 4

            if (getBuildSdkInt() >= 4) {
                // The content description is applied only when getBuildSdkInt() reports 4 or
                // higher.
                this.headerLayout.setContentDescription(modelHeaderContentDescription);
            }
        }
        // Listeners are attached only on a full rebind; they read mModel at click time, so a later
        // setModel needs no reattachment.
        if ((dirtyFlags & 0x400L) != 0) {
            // api target 1

            this.detailsButton.setOnClickListener(mCallback1);
            this.alternativesButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textArrival, modelArrival);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDeparture, modelDeparture);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStatus, modelStatusText);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            // api target 1

            this.textStatus.setVisibility(modelIsStatusTextVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSub, modelSubText);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            // api target 1

            this.textSub.setVisibility(modelHasSubTextViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId is the id given to each OnClickListener in the constructor; an id other than 1
        // or 2 does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                de.talnolor.ui.notification.viewmodel.MessageList model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                // Reading mModel once into a local means a setModel on another thread between the
                // check and the call cannot turn the call into a null access; with no model the
                // click is dropped.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onDetailsClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                de.talnolor.ui.notification.viewmodel.MessageList model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    // Handled the same way as the details button: a null model drops the click.
                    model.onAlternativesClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
