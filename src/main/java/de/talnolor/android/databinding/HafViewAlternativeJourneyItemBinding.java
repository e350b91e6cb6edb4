/*
 * Gives typed access to the alternative-journey item layout and its one bindable model. Callers
 * get an instance from the inflate or bind factories, which all go through ViewDataBinding with
 * R.layout.haf_view_alternative_journey_item. They then pass a view model to setModel, which is
 * declared abstract and implemented in a subclass.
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

import de.talnolor.android.R;
import de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel;

public abstract class HafViewAlternativeJourneyItemBinding extends ViewDataBinding {
  /**
   * Holds the current view model; it stays null until setModel is called, and getModel returns it
   * unchanged.
   */
  @Bindable
  protected AlternativeJourneyItemViewModel mModel;

  protected HafViewAlternativeJourneyItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable AlternativeJourneyItemViewModel model);

  @Nullable
  public AlternativeJourneyItemViewModel getModel() {
    return mModel;
  }

  /**
   * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to their
   * deprecated counterparts, so both paths inflate the same layout.
   */
  @NonNull
  public static HafViewAlternativeJourneyItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewAlternativeJourneyItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (HafViewAlternativeJourneyItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_alternative_journey_item, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewAlternativeJourneyItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewAlternativeJourneyItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the caller must add the returned root view to a
    // hierarchy itself.
    return (HafViewAlternativeJourneyItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_alternative_journey_item, null, false, component);
  }

  public static HafViewAlternativeJourneyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewAlternativeJourneyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view instead of inflating, so the view must come from this same
    // layout.
    return (HafViewAlternativeJourneyItemBinding)bind(component, view, R.layout.haf_view_alternative_journey_item);
  }
}
