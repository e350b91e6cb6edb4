/*
 * Declares the binding for a single news item layout backed by an RssItem. The static inflate and
 * bind methods turn the layout, or a view already inflated from it, into an instance of this type.
 * setModel, implemented in a subclass, supplies the item, and getModel returns whatever was set
 * last.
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
import de.talnolor.data.rss.RssItem;

public abstract class HafScreenNewsItemBinding extends ViewDataBinding {
  /**
   * Stays null until setModel assigns it.
   */
  @Bindable
  protected RssItem mModel;

  /**
   * The layout exposes no views as fields, so only the local field count is passed up.
   */
  protected HafScreenNewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setModel(@Nullable RssItem Model);
        @Nullable
        public RssItem getModel() {
          return mModel;
        }

      @NonNull
      public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
          // Supplies the default component and delegates to the four-argument overload.
          return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
      }
      @NonNull
      @Deprecated
      public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafScreenNewsItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_news_item, root, attachToRoot, component);
      }

      @NonNull
      public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
          return inflate(inflater, DataBindingUtil.getDefaultComponent());
      }
      @NonNull
      @Deprecated
      public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the returned root is not attached to any view.
        return (HafScreenNewsItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_news_item, null, false, component);
      }

    public static HafScreenNewsItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenNewsItemBinding bind(@NonNull View view, @Nullable Object component) {
      // Wraps a view already inflated from the item layout instead of creating a new one.
      return (HafScreenNewsItemBinding)bind(component, view, R.layout.haf_screen_news_item);
    }
  }
