/*
 * Binds the news feed list layout to a NewsFeedList model and exposes its swipe-to-refresh
 * container as a public field. Callers get an instance from the static inflate or bind methods,
 * which load or wrap the layout resource and cast the result to this type. They then pass in the
 * model through setModel, which a subclass implements and which writes the field that getModel
 * reads back.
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
import de.talnolor.ui.news.viewmodel.NewsFeedList;

public abstract class HafScreenNewsFeedListBinding extends ViewDataBinding {
  /**
   * Holds the model last passed to setModel; it stays null until a model is set.
   */
  @Bindable
  protected NewsFeedList mModel;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshNews;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve, and the refresh
   * layout is passed in after it has been found in the inflated tree.
   */
  protected HafScreenNewsFeedListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SwipeRefreshLayout swipeRefreshNews
    ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.swipeRefreshNews = swipeRefreshNews;
    }
    public abstract void setModel(@Nullable NewsFeedList Model);
        @Nullable
        public NewsFeedList getModel() {
          return mModel;
        }

      @NonNull
      public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
          // Supplies the default binding component and delegates to the four-argument overload,
          // which does the inflation.
          return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
      }
      @NonNull
      @Deprecated
      public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafScreenNewsFeedListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_news_feed_list, root, attachToRoot, component);
      }

      @NonNull
      public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater) {
          return inflate(inflater, DataBindingUtil.getDefaultComponent());
      }
      @NonNull
      @Deprecated
      public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the root view comes back detached and the caller
        // must add it to a parent.
        return (HafScreenNewsFeedListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_news_feed_list, null, false, component);
      }

    public static HafScreenNewsFeedListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenNewsFeedListBinding bind(@NonNull View view, @Nullable Object component) {
      // Wraps a view already inflated from the news feed list layout instead of inflating a new
      // one.
      return (HafScreenNewsFeedListBinding)bind(component, view, R.layout.haf_screen_news_feed_list);
    }
  }
