/*
 * Declares the binding type for the news feed row layout. It exposes the unread badge TextView and
 * holds the RssChannelViewModel and Actions variables, whose setters a subclass supplies, and it
 * offers static inflate and bind entry points. Every entry point ends in
 * ViewDataBinding.inflateInternal or bind with the haf_view_news_feed layout id. The overloads
 * that take no component pass DataBindingUtil's default component.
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
import de.talnolor.ui.news.viewmodel.Actions;
import de.talnolor.ui.news.viewmodel.RssChannelViewModel;

public abstract class HafViewNewsFeedBinding extends ViewDataBinding {
  @NonNull
  public final TextView newChannelMessagesBadge;

  @Bindable
  protected RssChannelViewModel mModel;

  @Bindable
  protected Actions mActions;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass will register.
   */
  protected HafViewNewsFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView newChannelMessagesBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newChannelMessagesBadge = newChannelMessagesBadge;
  }

  public abstract void setModel(@Nullable RssChannelViewModel model);

  @Nullable
  public RssChannelViewModel getModel() {
    // Returns mModel as the subclass last stored it; it is null until a model is set.
    return mModel;
  }

  public abstract void setActions(@Nullable Actions actions);

  @Nullable
  public Actions getActions() {
    return mActions;
  }

  @NonNull
  public static HafViewNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the inflated view only takes root's layout params, and the caller
    // must add it to a parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (HafViewNewsFeedBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_news_feed, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewNewsFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned view gets no layout params from a
    // container.
    return (HafViewNewsFeedBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_news_feed, null, false, component);
  }

  public static HafViewNewsFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewNewsFeedBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding type to build for the given view.
    return (HafViewNewsFeedBinding)bind(component, view, R.layout.haf_view_news_feed);
  }
}
