/*
 * Fills a connection row from a ConnectionViewModel: departure and arrival times, the departure
 * stop text, the connection for the products view, and two realtime texts whose views are shown or
 * hidden, with a click on the root calling the model's onItemClick. Pending work uses bits in
 * mDirtyFlags: 0x1 for a new model and 0x2 for a full refresh, both taken and cleared by
 * executeBindings under the lock. The text_arrival view is located through an id map rather than a
 * tag and is passed to the base class, but this binding sets no values on it.
 */
package de.talnolor.android.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.android.R;

public class HafViewConnectionSimpleBindingImpl extends HafViewConnectionSimpleBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // text_arrival is found by its id and placed in slot 7, after the tagged slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_arrival, 7);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback76;

    // bit set of pending bindings
    private long mDirtyFlags = -1L;

    public HafViewConnectionSimpleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots cover the seven tagged views at indices 0 to 6 plus slot 7 from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HafViewConnectionSimpleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot, otherwise building the binding throws
        // ClassCastException; slots are passed in the base constructor's parameter order, not
        // index order.
        super(bindingComponent, root, 0
                , (de.talnolor.ui.view.SimpleProductsView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.products.setTag(null);
        this.stoptimeArrival.setTag(null);
        this.stoptimeDeparture.setTag(null);
        this.textArrivalRt.setTag(null);
        this.textDeparture.setTag(null);
        this.textDepartureRt.setTag(null);
        setRootTag(root);
        // listeners
        mCallback76 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1L with 0x2 so the next pass sets all values and the root
            // click listener.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((de.talnolor.ui.viewmodel.ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.viewmodel.ConnectionViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // Adds only 0x1, so texts and visibility are refreshed but the root listener is not
            // reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // No observable fields are tracked, so every change report is declined.
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock so a model set during this pass schedules another
            // one rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Spannable modelDepartureRtText = null;
        boolean modelDepartureRtVisible = false;
        int modelDepartureRtVisibleViewVISIBLEViewGONE = 0;
        de.talnolor.ui.viewmodel.ConnectionViewModel model = mModel;
        Spannable modelArrivalRtText = null;
        boolean modelArrivalRtVisibleBoolean = false;
        Spannable modelDepartureTime = null;
        Spannable modelFromDepartureStopText = null;
        de.talnolor.data.Connection modelConnection = null;
        Spannable modelArrivalTime = null;
        int modelArrivalRtVisibleViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null model all texts and the connection stay null and both realtime flags
            // false, so both realtime views end up GONE.
            if (model != null) {
                // read model.departureRtText
                modelDepartureRtText = model.getDepartureRtText();
                // read model.departureRtVisible
                modelDepartureRtVisible = model.isDepartureRtVisible();
                // read model.arrivalRtText
                modelArrivalRtText = model.getArrivalRtText();
                // read model.departureTime
                modelDepartureTime = model.getDepartureTime();
                // read model.fromDepartureStopText
                modelFromDepartureStopText = model.getFromDepartureStopText();
                // read model.connection
                modelConnection = model.getConnection();
                // read model.arrivalRtVisible
                modelArrivalRtVisibleBoolean = model.isArrivalRtVisible();
                // read model.arrivalTime
                modelArrivalTime = model.getArrivalTime();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (modelDepartureRtVisible) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (modelArrivalRtVisibleBoolean) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read model.departureRtVisible ? View.VISIBLE : View.GONE
            modelDepartureRtVisibleViewVISIBLEViewGONE = ((modelDepartureRtVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


            // read model.arrivalRtVisible ? View.VISIBLE : View.GONE
            modelArrivalRtVisibleViewVISIBLEViewGONE = ((modelArrivalRtVisibleBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only a full refresh (0x2) attaches the root listener; a model change alone does not.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback76);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The connection is handed over even when null, so a null connection reaches the
            // products view.
            this.products.setConnection(modelConnection);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stoptimeArrival, modelArrivalTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stoptimeDeparture, modelDepartureTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textArrivalRt, modelArrivalRtText);
            // Text is set before visibility; for example, with arrivalRtVisible false the view
            // still gets its text but is GONE.
            this.textArrivalRt.setVisibility(modelArrivalRtVisibleViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDeparture, modelFromDepartureStopText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDepartureRt, modelDepartureRtText);
            this.textDepartureRt.setVisibility(modelDepartureRtVisibleViewVISIBLEViewGONE);
        }
    }

    /**
     * The source id is not checked; a click while a model is set calls onItemClick, and with no
     * model it is ignored.
     */
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // model
        de.talnolor.ui.viewmodel.ConnectionViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;


        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.onItemClick();
        }
    }
}
