/*
 * Declares the typed binding for the haf_screen_global_messages layout. It exposes the
 * SwipeRefreshLayout found in the layout, keeps a bindable GlobalMessageList, and offers static
 * factories to inflate the layout or attach to an existing view. Storing a model is left to a
 * subclass through setModel.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.ui.notification.viewmodel.GlobalMessageList;

public abstract class HafScreenGlobalMessagesBinding extends ViewDataBinding {

  /**
   * Pull-to-refresh container, handed in by the subclass constructor and fixed for the life of the
   * binding.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Bindable model read by getModel; null until a subclass stores one.
   */
  @Bindable
  protected GlobalMessageList mModel;

  protected HafScreenGlobalMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeRefresh = swipeRefresh;
  }

  public abstract void setModel(@Nullable GlobalMessageList model);

  @Nullable
  public GlobalMessageList getModel() {
    return mModel;
  }

  /**
   * Forwards to the component-taking overload with the default binding component; attachToRoot
   * decides whether the view joins root.
   */
  @NonNull
  public static HafScreenGlobalMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafScreenGlobalMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (HafScreenGlobalMessagesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_global_messages,
        root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and unattached; the caller adds the root view itself.
   */
  @NonNull
  public static HafScreenGlobalMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafScreenGlobalMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (HafScreenGlobalMessagesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_global_messages,
        null, false, bindingComponent);
  }

  /**
   * Attaches to a view already inflated from haf_screen_global_messages instead of inflating a new
   * one.
   */
  public static HafScreenGlobalMessagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafScreenGlobalMessagesBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (HafScreenGlobalMessagesBinding)bind(bindingComponent, view, R.layout.haf_screen_global_messages);
  }
}
