/*
 * Declares the abstract binding for the station table's multi group header row. It holds the
 * non-null textMultiStation view and a bindable LocationGroupHeaderViewModel, whose storage is
 * left to the subclass's setModel. The static factories follow one pattern: overloads without a
 * component supply DataBindingUtil's default component. The component overloads let
 * ViewDataBinding inflate or bind haf_view_stationtable_multi_group_header and cast the result.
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
import de.talnolor.location.stationtable.entries.LocationGroupHeaderViewModel;

public abstract class HafViewStationtableMultiGroupHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView textMultiStation;

  /**
   * Read by getModel; the subclass assigns it and also observes it for property changes.
   */
  @Bindable
  protected LocationGroupHeaderViewModel mModel;

  /**
   * Subclasses pass their local field count through; the header implementation uses one slot, for
   * the model.
   */
  protected HafViewStationtableMultiGroupHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textMultiStation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textMultiStation = textMultiStation;
  }

  public abstract void setModel(@Nullable LocationGroupHeaderViewModel model);

  @Nullable
  public LocationGroupHeaderViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HafViewStationtableMultiGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableMultiGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false uses root only for layout parameters.
    return (HafViewStationtableMultiGroupHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_multi_group_header, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewStationtableMultiGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableMultiGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view comes back unattached.
    return (HafViewStationtableMultiGroupHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_multi_group_header, null, false, component);
  }

  public static HafViewStationtableMultiGroupHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewStationtableMultiGroupHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view of this layout instead of inflating a new one.
    return (HafViewStationtableMultiGroupHeaderBinding)bind(component, view, R.layout.haf_view_stationtable_multi_group_header);
  }
}
