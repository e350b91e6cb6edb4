/*
 * Declares the binding type for a kids app journey view. It exposes a PerlView and a
 * ProductSignetView from the layout, keeps the bound JourneySummaryViewModel in a bindable field
 * read by getModel, and leaves setModel abstract. Static inflate and bind methods build or attach
 * the binding for layout haf_view_kidsapp_journey, using DataBindingUtil's default component
 * unless one is passed.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.planner.details.JourneySummaryViewModel;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlView;

public abstract class HafViewKidsappJourneyBinding extends ViewDataBinding {
    @NonNull
    public final PerlView perl;
    @NonNull
    public final ProductSignetView textProduct;
    @Bindable
    protected JourneySummaryViewModel mModel;

    /**
     * Both views arrive already resolved from the layout and are kept in final public fields, so
     * callers use them directly.
     */
    protected HafViewKidsappJourneyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PerlView perl, ProductSignetView textProduct) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
        this.textProduct = textProduct;
    }
    /**
     * A subclass decides how the model is stored and which views it updates. getModel returns
     * mModel, which is null until that happens.
     */
    public abstract void setModel(@Nullable JourneySummaryViewModel model);

    @Nullable
    public JourneySummaryViewModel getModel() {
        return mModel;
    }

    /**
     * With attachToRoot false, root only provides layout parameters and the caller adds the view
     * itself.
     */
    @NonNull
    public static HafViewKidsappJourneyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewKidsappJourneyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafViewKidsappJourneyBinding)inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_kidsapp_journey, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewKidsappJourneyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes a null parent and attachToRoot false, so the new view is detached and has no parent
     * layout parameters.
     */
    @NonNull
    @Deprecated
    public static HafViewKidsappJourneyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (HafViewKidsappJourneyBinding)inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_kidsapp_journey, null, false, bindingComponent);
    }
    public static HafViewKidsappJourneyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Creates the binding for an existing view. The cast assumes the view was inflated from
     * haf_view_kidsapp_journey.
     */
    @Deprecated
    public static HafViewKidsappJourneyBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (HafViewKidsappJourneyBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_kidsapp_journey);
    }
}
