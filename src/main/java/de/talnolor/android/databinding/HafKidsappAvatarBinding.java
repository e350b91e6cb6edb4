/*
 * Declares the binding type for the avatar layout. It holds that layout's single ImageView and a
 * bindable AvatarSelectionViewModel, whose setter a subclass provides. The static inflate
 * overloads inflate R.layout.haf_kidsapp_avatar, and the bind overloads attach to an already
 * inflated view.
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

import de.talnolor.android.R;
import de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel;

public abstract class HafKidsappAvatarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView kidsappAvatarIcon;

  /**
   * Written by the subclass's setModel implementation. It stays null until a model is set, and
   * getModel returns it unchanged.
   */
  @Bindable
  protected AvatarSelectionViewModel mModel;

  protected HafKidsappAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView kidsappAvatarIcon) {
    // _localFieldCount tells ViewDataBinding how many observed fields the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.kidsappAvatarIcon = kidsappAvatarIcon;
  }

  public abstract void setModel(@Nullable AvatarSelectionViewModel model);

  @Nullable
  public AvatarSelectionViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HafKidsappAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default binding component returned by
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafKidsappAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (HafKidsappAvatarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kidsapp_avatar, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static HafKidsappAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafKidsappAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null root and attachToRoot false, the view is not attached and receives no layout
    // params from a parent.
    return (HafKidsappAvatarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_kidsapp_avatar, null, false, bindingComponent);
  }

  public static HafKidsappAvatarBinding bind(@NonNull View view) {
    // Looks up or creates the binding for an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafKidsappAvatarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (HafKidsappAvatarBinding)bind(bindingComponent, view, R.layout.haf_kidsapp_avatar);
  }
}
