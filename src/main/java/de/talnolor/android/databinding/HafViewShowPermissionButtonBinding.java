/*
 * Declares the typed handle for the permission-button layout. It exposes four child views as final
 * fields and one bindable ShowPermissionButtonModel that subclasses push into those views. The
 * constructor only stores views that a subclass has already looked up. setPermissionData is
 * abstract, so the subclass also registers for the model's change events there. All static inflate
 * and bind methods resolve to the layout haf_view_show_permission_button, and the shorter
 * overloads pass DataBindingUtil's default component.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.ui.view.ShowPermissionButtonModel;

@SuppressWarnings("deprecation")
public abstract class HafViewShowPermissionButtonBinding extends ViewDataBinding{
    @NonNull
    public final TextView permissionButtonDescription;
    @NonNull
    public final ImageView permissionButtonIcon;
    @NonNull
    public final TextView permissionButtonName;
    @NonNull
    public final TextView permissionButtonOnoff;
  // variables
    @Bindable
    protected ShowPermissionButtonModel mPermissionData;

  protected HafViewShowPermissionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
    , TextView permissionButtonDescription
    , ImageView permissionButtonIcon
    , TextView permissionButtonName
    , TextView permissionButtonOnoff
  ) {
    // _localFieldCount tells the base class how many observable slots to reserve for model
    // registrations.
    super(_bindingComponent, _root, _localFieldCount);
    this.permissionButtonDescription = permissionButtonDescription;
    this.permissionButtonIcon = permissionButtonIcon;
    this.permissionButtonName = permissionButtonName;
    this.permissionButtonOnoff = permissionButtonOnoff;
  }
  public abstract void setPermissionData(@Nullable ShowPermissionButtonModel PermissionData);
  @Nullable
  public ShowPermissionButtonModel getPermissionData() {
    return mPermissionData;
  }

  @NonNull
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (HafViewShowPermissionButtonBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_show_permission_button, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Uses a null parent and attachToRoot false, so the inflated view is not added to any parent
    // and the caller must place it.
    return (HafViewShowPermissionButtonBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_show_permission_button, null, false, bindingComponent);
  }
  public static HafViewShowPermissionButtonBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static HafViewShowPermissionButtonBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast holds only when view is the root of this layout.
    return (HafViewShowPermissionButtonBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_show_permission_button);
  }
}
