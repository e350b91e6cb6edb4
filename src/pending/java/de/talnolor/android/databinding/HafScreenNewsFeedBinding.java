/*
 * Declares the binding base for the haf_screen_news_feed layout: one SwipeRefreshLayout view and
 * three bindable variables, a NewsFeed model, an RssChannelViewModel channel and an Actions
 * object. Subclasses implement the three setters and keep the protected fields current, and the
 * getters read those fields back. The static helpers inflate the layout or bind an existing view
 * to it, using the default binding component unless one is passed.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public abstract class HafScreenNewsFeedBinding extends ViewDataBinding {
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshNewsItems;

  // variables
  @Bindable
  protected de.talnolor.ui.news.viewmodel.NewsFeed mModel;
  @Bindable
  protected de.talnolor.ui.news.viewmodel.RssChannelViewModel mChannel;
  @Bindable
  protected de.talnolor.ui.news.viewmodel.Actions mActions;
  /**
   * The swipe refresh layout is the one view passed up; _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected HafScreenNewsFeedBinding(Object _bindingComponent, View _root, int _localFieldCount
    , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshNewsItems
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeRefreshNewsItems = swipeRefreshNewsItems;
  }
  public abstract void setModel(@Nullable de.talnolor.ui.news.viewmodel.NewsFeed Model);
  /**
   * This getter and the two below return null until their setter has run with a non-null value.
   */
  @Nullable
  public de.talnolor.ui.news.viewmodel.NewsFeed getModel() {
    return mModel;
  }
  public abstract void setChannel(@Nullable de.talnolor.ui.news.viewmodel.RssChannelViewModel Channel);
  @Nullable
  public de.talnolor.ui.news.viewmodel.RssChannelViewModel getChannel() {
    return mChannel;
  }
  public abstract void setActions(@Nullable de.talnolor.ui.news.viewmodel.Actions Actions);
  @Nullable
  public de.talnolor.ui.news.viewmodel.Actions getActions() {
    return mActions;
  }

  @NonNull
  public static HafScreenNewsFeedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, a non-null root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafScreenNewsFeedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast assumes the binding created for haf_screen_news_feed is a HafScreenNewsFeedBinding.
    return (HafScreenNewsFeedBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_news_feed, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static HafScreenNewsFeedBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafScreenNewsFeedBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes no parent and does not attach, so the caller places the returned root view itself.
    return (HafScreenNewsFeedBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_news_feed, null, false, bindingComponent);
  }
  public static HafScreenNewsFeedBinding bind(@NonNull android.view.View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static HafScreenNewsFeedBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
    // Binds a view already inflated from haf_screen_news_feed instead of inflating a new one.
    return (HafScreenNewsFeedBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_screen_news_feed);
  }
}
