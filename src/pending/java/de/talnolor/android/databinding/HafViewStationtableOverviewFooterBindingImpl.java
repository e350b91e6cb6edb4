/*
 * Binds the station table footer to one FooterViewModel. The footer holds the Print2Web download
 * and update buttons, a later button inside its own container, a message list, and the legend and
 * note texts. setModel registers the model as observable slot 0, so the model's property
 * notifications come back through onFieldChange. There, each property id sets its own dirty bit.
 * executeBindings then reads and applies only the view groups whose bit, or the whole-model bit
 * 0x1 or the invalidate bit 0x200, is set. Taps reach the model through two reusable listener
 * objects.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewStationtableOverviewFooterBindingImpl extends HafViewStationtableOverviewFooterBinding   {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    private OnClickListenerImpl laterClickListenerAndroidViewViewOnClickListener;
    /**
     * Both listener fields start null and are created on first use in executeBindings. After that
     * they are refilled through setValue, so a new model reuses the same object.
     */
    private OnClickListenerImpl1 print2WebClickListenerAndroidViewViewOnClickListener;

    public HafViewStationtableOverviewFooterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Of the eight mapped views, indexes 2 to 7 go to the base constructor, which keeps them in
     * the fields cleared below; indexes 0 and 1 are the two layouts held here. The 1 reserves the
     * one observable slot that setModel uses for the model.
     */
    private HafViewStationtableOverviewFooterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (de.talnolor.ui.view.CustomListView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.buttonDownloadP2w.setTag(null);
        this.buttonLater.setTag(null);
        this.buttonUpdateP2w.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rtLowerMessageList.setTag(null);
        this.textLegend.setTag(null);
        this.textNote.setTag(null);
        setRootTag(root);
        // The first bind is queued only after all views are assigned, since executeBindings
        // touches every one of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every group mask in executeBindings contains 0x200, so this one bit refreshes
                // every view without touching the property bits.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a new model, a property change or invalidateAll, means
            // views may still show stale values.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the id setModel reports through notifyPropertyChanged; any other id is left unset
        // and reported with false.
        if (13 == variableId) {
            setModel((de.talnolor.location.stationtable.entries.FooterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.location.stationtable.entries.FooterViewModel Model) {
        // Binding slot 0 to the new model replaces any earlier registration there, so from now on
        // only this model's property changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is part of every group mask, so a new model refreshes all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; a change from any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onModelFieldChange((de.talnolor.location.stationtable.entries.FooterViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is the whole-object change, so it sets 0x1 like a new model. Each other id sets
     * one bit that only its own group tests: 31 sets 0x2 (container visibility), 73 sets 0x4
     * (later button text), 9 sets 0x8 (Print2Web buttons enabled) and 55 sets 0x10 (download
     * visibility). 51 sets 0x20 (update visibility), 77 sets 0x40 (message adapter), 17 sets 0x80
     * (legend text) and 85 sets 0x100 (legend visibility). Returning true lets the base class
     * request a rebind.
     */
    private boolean onModelFieldChange(de.talnolor.location.stationtable.entries.FooterViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 73) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 85) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; property changes firing while views are being set
            // mark new bits for the following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelScrollButtonText = null;
        de.talnolor.ui.view.CustomListView.OnItemClickListener modelMessageClickListener = null;
        boolean modelScrollButtonVisible = false;
        java.lang.CharSequence modelNoteText = null;
        int modelPrint2WebDownloadVisibleViewGONEViewVISIBLE = 0;
        de.talnolor.location.stationtable.entries.FooterViewModel model = mModel;
        de.talnolor.ui.adapter.MessageRepresentationAdapter modelMessageAdapter = null;
        int modelScrollButtonVisibleViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener modelOnPrint2WebClickedComDataBinderAndroidViewViewOnClickListener = null;
        boolean modelPrint2WebDownloadVisible = false;
        boolean modelPrint2WebButtonsEnabled = false;
        android.view.View.OnClickListener modelOnLaterButtonClickComDataBinderAndroidViewViewOnClickListener = null;
        boolean modelPrint2WebUpdateVisible = false;
        int modelPrint2WebUpdateVisibleViewVISIBLEViewGONE = 0;
        boolean modelLegendTextVisible = false;
        java.lang.CharSequence modelLegendText = null;
        int modelLegendTextVisibleViewVISIBLEViewGONE = 0;

        // 0x3ff covers every bit from 0x1 to 0x200, so the model is read whenever any tracked bit
        // is set.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // For example, a change for field 55 sets 0x10, and 0x10 & 0x211 is non-zero, so this
            // read and the download visibility update below run, giving VISIBLE for true and GONE
            // for false.
            if ((dirtyFlags & 0x211L) != 0) {

                    // Each read keeps its default when the model is null. The flags stay false, so
                    // a null model hides the download button, the update button, the legend and
                    // the inner container.
                    if (model != null) {
                        // read model.print2WebDownloadVisible
                        modelPrint2WebDownloadVisible = model.isPrint2WebDownloadVisible();
                    }
                if((dirtyFlags & 0x211L) != 0) {
                    if(modelPrint2WebDownloadVisible) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    // read model.print2WebDownloadVisible ? View.VISIBLE : View.GONE
                    modelPrint2WebDownloadVisibleViewGONEViewVISIBLE = modelPrint2WebDownloadVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x241L) != 0) {


                    if (model != null) {
                        // read model.getMessageAdapter()
                        modelMessageAdapter = model.getMessageAdapter();
                    }
            }
            // Legend visibility has its own bit 0x100, separate from the legend text's 0x80, so
            // either can change without rereading the other.
            if ((dirtyFlags & 0x301L) != 0) {


                    if (model != null) {
                        // read model.isLegendTextVisible()
                        modelLegendTextVisible = model.isLegendTextVisible();
                    }
                if((dirtyFlags & 0x301L) != 0) {
                    if(modelLegendTextVisible) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read model.isLegendTextVisible() ? View.VISIBLE : View.GONE
                    modelLegendTextVisibleViewVISIBLEViewGONE = modelLegendTextVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // No property id maps to this group, so the listeners, note text and message click
            // listener change only on a new model or invalidateAll.
            if ((dirtyFlags & 0x201L) != 0) {


                    // setValue returns the listener only for a non-null model, so inside this
                    // branch both handlers are non-null. Outside it they stay null, and the
                    // buttons' listeners are cleared below.
                    if (model != null) {
                        // read model::onLaterButtonClick
                        modelOnLaterButtonClickComDataBinderAndroidViewViewOnClickListener = (((laterClickListenerAndroidViewViewOnClickListener == null) ? (laterClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : laterClickListenerAndroidViewViewOnClickListener).setValue(model));
                        // read model.noteText
                        modelNoteText = model.getNoteText();
                        // read model.messageClickListener
                        modelMessageClickListener = model.getMessageClickListener();
                        // read model::onPrint2WebClicked
                        modelOnPrint2WebClickedComDataBinderAndroidViewViewOnClickListener = (((print2WebClickListenerAndroidViewViewOnClickListener == null) ? (print2WebClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : print2WebClickListenerAndroidViewViewOnClickListener).setValue(model));
                    }
            }
            // One enabled flag serves both the download and the update button.
            if ((dirtyFlags & 0x209L) != 0) {


                    if (model != null) {
                        // read model.print2WebButtonsEnabled
                        modelPrint2WebButtonsEnabled = model.isPrint2WebButtonsEnabled();
                    }
            }
            if ((dirtyFlags & 0x281L) != 0) {


                    if (model != null) {
                        // read model.legendText
                        modelLegendText = model.getLegendText();
                    }
            }
            if ((dirtyFlags & 0x205L) != 0) {


                    if (model != null) {
                        // read model.scrollButtonText
                        modelScrollButtonText = model.getScrollButtonText();
                    }
            }
            if ((dirtyFlags & 0x221L) != 0) {

                    if (model != null) {
                        // read model.print2WebUpdateVisible
                        modelPrint2WebUpdateVisible = model.isPrint2WebUpdateVisible();
                    }
                if((dirtyFlags & 0x221L) != 0) {
                    if(modelPrint2WebUpdateVisible) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                    // read model.print2WebUpdateVisible ? View.VISIBLE : View.GONE
                    modelPrint2WebUpdateVisibleViewVISIBLEViewGONE = modelPrint2WebUpdateVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Unlike the other visibility flags, this one drives the inner container at index 1
            // rather than a single button.
            if ((dirtyFlags & 0x203L) != 0) {

                    if (model != null) {
                        // read model.scrollButtonVisible
                        modelScrollButtonVisible = model.isScrollButtonVisible();
                    }
                if((dirtyFlags & 0x203L) != 0) {
                    if(modelScrollButtonVisible) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read model.scrollButtonVisible ? View.VISIBLE : View.GONE
                    modelScrollButtonVisibleViewVISIBLEViewGONE = modelScrollButtonVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x209L) != 0) {

            // Both Print2Web buttons are enabled or disabled together from the same flag.
            this.buttonDownloadP2w.setEnabled(modelPrint2WebButtonsEnabled);
            this.buttonUpdateP2w.setEnabled(modelPrint2WebButtonsEnabled);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            // The download and update buttons share the onPrint2WebClicked listener, while the
            // later button gets onLaterButtonClick.
            this.buttonDownloadP2w.setOnClickListener(modelOnPrint2WebClickedComDataBinderAndroidViewViewOnClickListener);
            this.buttonLater.setOnClickListener(modelOnLaterButtonClickComDataBinderAndroidViewViewOnClickListener);
            this.buttonUpdateP2w.setOnClickListener(modelOnPrint2WebClickedComDataBinderAndroidViewViewOnClickListener);
            // The note text is set in the same group, so it too refreshes only on a new model or
            // invalidateAll.
            this.rtLowerMessageList.setOnItemClickListener(modelMessageClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNote, modelNoteText);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            this.buttonDownloadP2w.setVisibility(modelPrint2WebDownloadVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            // The later button shows the scroll button text, refreshed by bit 0x4 alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonLater, modelScrollButtonText);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            this.buttonUpdateP2w.setVisibility(modelPrint2WebUpdateVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            // Hiding with GONE removes the whole container, later button included, from the layout
            // rather than leaving a gap.
            this.mboundView1.setVisibility(modelScrollButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            // A new adapter is set only when bit 0x40, 0x1 or 0x200 is set, so the list is not
            // reset on unrelated property changes.
            this.rtLowerMessageList.setAdapter(modelMessageAdapter);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLegend, modelLegendText);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // GONE also frees the legend's space in the footer.
            this.textLegend.setVisibility(modelLegendTextVisibleViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model last passed to setValue, and onClick forwards the clicked view to its
         * onLaterButtonClick.
         */
        private de.talnolor.location.stationtable.entries.FooterViewModel value;
        public OnClickListenerImpl setValue(de.talnolor.location.stationtable.entries.FooterViewModel value) {
            this.value = value;
            // Returning null for a null model lets the binding clear the view's listener while
            // this object stays cached for reuse.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLaterButtonClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Holds the model for the Print2Web buttons; the download and update buttons share this
         * one instance.
         */
        private de.talnolor.location.stationtable.entries.FooterViewModel value;
        public OnClickListenerImpl1 setValue(de.talnolor.location.stationtable.entries.FooterViewModel value) {
            this.value = value;
            // Same null rule as the later listener: no model gives a null listener, and so no
            // click handler on either button.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Both buttons end up in the same model method, which receives the tapped view to tell
            // them apart if needed.
            this.value.onPrint2WebClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
