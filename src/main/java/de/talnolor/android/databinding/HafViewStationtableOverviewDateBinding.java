/*
 * Declares the abstract binding for the station table date row. It holds one non-null TextView
 * from the layout and a bindable DateEntryViewModel, which a subclass stores through the abstract
 * setModel. The static inflate and bind overloads that take no component pass DataBindingUtil's
 * default component to the overload that does. That overload asks ViewDataBinding to inflate or
 * bind the haf_view_stationtable_overview_date layout and casts the result to this type.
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
import de.talnolor.location.stationtable.entries.DateEntryViewModel;

public abstract class HafViewStationtableOverviewDateBinding extends ViewDataBinding {
  @NonNull
  public final TextView textConnectionDate;

  /**
   * Written only by the subclass's setModel; getModel hands back the last value set, which may be
   * null.
   */
  @Bindable
  protected DateEntryViewModel mModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and fixes how many observable slots the
   * subclass may register.
   */
  protected HafViewStationtableOverviewDateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textConnectionDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textConnectionDate = textConnectionDate;
  }

  public abstract void setModel(@Nullable DateEntryViewModel model);

  @Nullable
  public DateEntryViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HafViewStationtableOverviewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableOverviewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters and the caller attaches the view.
    return (HafViewStationtableOverviewDateBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_overview_date, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewStationtableOverviewDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableOverviewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns the view detached.
    return (HafViewStationtableOverviewDateBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_overview_date, null, false, component);
  }

  public static HafViewStationtableOverviewDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewStationtableOverviewDateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout rather than inflating a new one.
    return (HafViewStationtableOverviewDateBinding)bind(component, view, R.layout.haf_view_stationtable_overview_date);
  }
}
