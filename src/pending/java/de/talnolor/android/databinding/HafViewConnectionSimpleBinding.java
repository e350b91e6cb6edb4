/*
 * Declares the abstract binding for the haf_view_connection_simple layout: it exposes the product
 * view and six time texts as final public fields and holds the connection model. Every inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or bind with this layout id, then casts
 * the result to this type. The non-deprecated overloads forward to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent() as the component. setModel is left abstract, while
 * getModel simply reads the protected mModel field.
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
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.SimpleProductsView;
import de.talnolor.ui.viewmodel.ConnectionViewModel;

/**
 * Base binding for haf_view_connection_simple. The subclass passes in the seven views it found,
 * and they stay fixed for the binding's lifetime.
 */
public abstract class HafViewConnectionSimpleBinding extends ViewDataBinding {
  @NonNull
  public final SimpleProductsView products;

  @NonNull
  public final TextView stoptimeArrival;

  @NonNull
  public final TextView stoptimeDeparture;

  @NonNull
  public final TextView textArrival;

  @NonNull
  public final TextView textArrivalRt;

  @NonNull
  public final TextView textDeparture;

  @NonNull
  public final TextView textDepartureRt;

  @Bindable
  protected ConnectionViewModel mModel;

  protected HafViewConnectionSimpleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleProductsView products, TextView stoptimeArrival,
      TextView stoptimeDeparture, TextView textArrival, TextView textArrivalRt,
      TextView textDeparture, TextView textDepartureRt) {
    // _localFieldCount is the number of observable fields the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.products = products;
    this.stoptimeArrival = stoptimeArrival;
    this.stoptimeDeparture = stoptimeDeparture;
    this.textArrival = textArrival;
    this.textArrivalRt = textArrivalRt;
    this.textDeparture = textDeparture;
    this.textDepartureRt = textDepartureRt;
  }

  /**
   * Abstract, so storing the model and scheduling a rebind belong to the implementing class; null
   * is accepted, as the annotation shows.
   */
  public abstract void setModel(@Nullable ConnectionViewModel model);

  @Nullable
  public ConnectionViewModel getModel() {
    // Returns the field as stored, without copying it and without triggering any binding.
    return mModel;
  }

  @NonNull
  public static HafViewConnectionSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewConnectionSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, root supplies the layout params for the inflated view, and the view
    // is only added to root when attachToRoot is true.
    return (HafViewConnectionSimpleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_connection_simple, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewConnectionSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the parentless overload below, so the resulting view has no parent layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewConnectionSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view is neither attached nor given a parent's layout
    // params.
    return (HafViewConnectionSimpleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_connection_simple, null, false, component);
  }

  public static HafViewConnectionSimpleBinding bind(@NonNull View view) {
    // Same as the two-argument overload, with the default DataBindingComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewConnectionSimpleBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of haf_view_connection_simple for this cast to apply.
    return (HafViewConnectionSimpleBinding)bind(component, view, R.layout.haf_view_connection_simple);
  }
}
