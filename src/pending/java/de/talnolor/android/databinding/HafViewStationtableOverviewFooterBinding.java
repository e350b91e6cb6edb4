/*
 * Declares the abstract binding for the station table footer. It holds six non-null views from the
 * haf_view_stationtable_overview_footer layout: three buttons, a CustomListView and two text
 * views. It also holds a bindable FooterViewModel that a subclass stores through setModel. The
 * inflate and bind factories fill in DataBindingUtil's default component when none is given. They
 * cast whatever ViewDataBinding inflates or binds to this type.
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
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.entries.FooterViewModel;
import de.talnolor.ui.view.CustomListView;

public abstract class HafViewStationtableOverviewFooterBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonDownloadP2w;

  @NonNull
  public final Button buttonLater;

  @NonNull
  public final Button buttonUpdateP2w;

  @NonNull
  public final CustomListView rtLowerMessageList;

  @NonNull
  public final TextView textLegend;

  @NonNull
  public final TextView textNote;

  /**
   * getModel returns the last value set, or null before any setModel.
   */
  @Bindable
  protected FooterViewModel mModel;

  protected HafViewStationtableOverviewFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonDownloadP2w, Button buttonLater, Button buttonUpdateP2w,
      CustomListView rtLowerMessageList, TextView textLegend, TextView textNote) {
    // _localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDownloadP2w = buttonDownloadP2w;
    this.buttonLater = buttonLater;
    this.buttonUpdateP2w = buttonUpdateP2w;
    this.rtLowerMessageList = rtLowerMessageList;
    this.textLegend = textLegend;
    this.textNote = textNote;
  }

  public abstract void setModel(@Nullable FooterViewModel model);

  @Nullable
  public FooterViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static HafViewStationtableOverviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableOverviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or root only lends layout
    // parameters.
    return (HafViewStationtableOverviewFooterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_overview_footer, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewStationtableOverviewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewStationtableOverviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view is returned unattached.
    return (HafViewStationtableOverviewFooterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_view_stationtable_overview_footer, null, false, component);
  }

  public static HafViewStationtableOverviewFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewStationtableOverviewFooterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout.
    return (HafViewStationtableOverviewFooterBinding)bind(component, view, R.layout.haf_view_stationtable_overview_footer);
  }
}
