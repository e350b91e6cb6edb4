/*
 * Abstract data-binding base for the group header row, holding the icon view, the line-name view
 * and a bindable model. The inflate and bind overloads that take no component pass
 * DataBindingUtil's default component to the deprecated overloads. Those call ViewDataBinding's
 * inflateInternal or bind with the group header layout id and cast the result to this type.
 * Subclasses implement setModel.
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
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.entries.GroupHeaderViewModel;

/**
 * Base type for the group header row: an icon and a line name, bound to a GroupHeaderViewModel.
 */
public abstract class HafViewStationtableEntryGroupHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageProductIcon;

  @NonNull
  public final TextView textLineName;

  /**
   * Set only through setModel in a subclass. getModel returns null until then.
   */
  @Bindable
  protected GroupHeaderViewModel mModel;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots the subclass uses.
   * Both views are stored exactly as given.
   */
  protected HafViewStationtableEntryGroupHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageProductIcon, TextView textLineName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageProductIcon = imageProductIcon;
    this.textLineName = textLineName;
  }

  public abstract void setModel(@Nullable GroupHeaderViewModel model);

  @Nullable
  public GroupHeaderViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HafViewStationtableEntryGroupHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableEntryGroupHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root and attachToRoot pass straight through. root may be null, and attachToRoot decides
    // whether the new view is added to root.
    return (HafViewStationtableEntryGroupHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_group_header, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewStationtableEntryGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableEntryGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the view unattached, with no layout params
    // taken from a parent.
    return (HafViewStationtableEntryGroupHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_entry_group_header, null, false, component);
  }

  /**
   * The view must be the root of the group header layout. The result is cast to this binding type.
   */
  public static HafViewStationtableEntryGroupHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewStationtableEntryGroupHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (HafViewStationtableEntryGroupHeaderBinding)bind(component, view, R.layout.haf_view_stationtable_entry_group_header);
  }
}
