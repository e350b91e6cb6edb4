/*
 * Declares the binding for the push center screen. It exposes a tab host view, the tab content
 * frame, a view pager and a tab widget as public fields, along with a PushCenterMain model. The
 * static inflate and bind methods load or wrap the push center layout and cast the result to this
 * type. setModel is left to a subclass, which writes the model that getModel returns.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import de.talnolor.android.R;
import de.talnolor.ui.notification.viewmodel.PushCenterMain;
import de.talnolor.ui.view.TabHostView;

public abstract class HafScreenPushCenterMainBinding extends ViewDataBinding {
  /**
   * Stays null until setModel runs; getModel reads it back.
   */
  @Bindable
  protected PushCenterMain mModel;

  @NonNull
  public final TabHostView tabHostViewPushCenter;
  @NonNull
  public final FrameLayout tabcontent;
  @NonNull
  public final ViewPager tabpager;
  @NonNull
  public final TabWidget tabs;

  /**
   * The four views arrive already found in the inflated tree and are kept as final fields so
   * callers can reach them directly.
   */
  protected HafScreenPushCenterMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TabHostView tabHostViewPushCenter, FrameLayout tabcontent, ViewPager tabpager, TabWidget tabs
    ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.tabHostViewPushCenter = tabHostViewPushCenter;
        this.tabcontent = tabcontent;
        this.tabpager = tabpager;
        this.tabs = tabs;
    }
    public abstract void setModel(@Nullable PushCenterMain Model);
        @Nullable
        public PushCenterMain getModel() {
          return mModel;
        }

      @NonNull
      public static HafScreenPushCenterMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
          // Supplies the default component and delegates to the four-argument overload.
          return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
      }
      @NonNull
      @Deprecated
      public static HafScreenPushCenterMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HafScreenPushCenterMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_push_center_main, root, attachToRoot, component);
      }

      @NonNull
      public static HafScreenPushCenterMainBinding inflate(@NonNull LayoutInflater inflater) {
          return inflate(inflater, DataBindingUtil.getDefaultComponent());
      }
      @NonNull
      @Deprecated
      public static HafScreenPushCenterMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and does not attach the result.
        return (HafScreenPushCenterMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_push_center_main, null, false, component);
      }

    public static HafScreenPushCenterMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenPushCenterMainBinding bind(@NonNull View view, @Nullable Object component) {
      // Wraps a view already inflated from the push center layout instead of inflating a new one.
      return (HafScreenPushCenterMainBinding)bind(component, view, R.layout.haf_screen_push_center_main);
    }
  }
