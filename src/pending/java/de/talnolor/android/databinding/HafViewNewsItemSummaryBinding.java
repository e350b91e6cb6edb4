/*
 * Declares the binding type for the news item summary layout. It exposes two TextViews, the
 * new-messages badge and the title lines, and keeps RssItemViewModel and Actions variables whose
 * setters a subclass supplies. It also offers static inflate and bind entry points, which all
 * resolve through ViewDataBinding with the haf_view_news_item_summary layout id. Overloads without
 * a component use DataBindingUtil's default.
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
import de.talnolor.ui.news.viewmodel.RssItemViewModel;

public abstract class HafViewNewsItemSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView newMessagesBadge;

  @NonNull
  public final TextView textTitleLines;

  @Bindable
  protected RssItemViewModel mModel;

  @Bindable
  protected Actions mActions;

  /**
   * The subclass passes in both views, found in the inflated layout, together with the number of
   * objects it will observe.
   */
  protected HafViewNewsItemSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView newMessagesBadge, TextView textTitleLines) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newMessagesBadge = newMessagesBadge;
    this.textTitleLines = textTitleLines;
  }

  public abstract void setModel(@Nullable RssItemViewModel model);

  @Nullable
  public RssItemViewModel getModel() {
    // Returns mModel as the subclass last stored it; it is null until a model is set.
    return mModel;
  }

  public abstract void setActions(@Nullable Actions actions);

  @Nullable
  public Actions getActions() {
    return mActions;
  }

  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the view only borrows root's layout params, and the caller must add
    // it to a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (HafViewNewsItemSummaryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_news_item_summary, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned view has no layout params from a container.
    return (HafViewNewsItemSummaryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_news_item_summary, null, false, component);
  }

  public static HafViewNewsItemSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewNewsItemSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding type to build for the given view.
    return (HafViewNewsItemSummaryBinding)bind(component, view, R.layout.haf_view_news_item_summary);
  }
}
