/*
 * Abstract binding for the haf_view_home_module_dashboard layout that exposes nine views as public
 * final fields and holds two HomeNaviagationSegmentViewModel variables, one for the current and
 * one for the next section. A concrete subclass hands the mapped views to the constructor and
 * implements both setters, while the getters here return whatever those setters stored. The static
 * inflate overloads and bind follow one path: calls without a component use DataBindingUtil's
 * default one, then ViewDataBinding inflates or binds with the fixed layout id and the result is
 * cast to this type.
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

public abstract class HafViewHomeModuleDashboardBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.LinearLayout homeDashboardContainerConnection;
  @NonNull
  public final android.widget.TextView homeDashboardTextNoNav;
  @NonNull
  public final de.talnolor.ui.view.ConnectionView homeDashboardViewConnection;
  @NonNull
  public final android.widget.TextView homeNavSegmentTextInstructionCurrent;
  @NonNull
  public final android.widget.TextView homeNavSegmentTextInstructionNext;
  @NonNull
  public final android.widget.TextView homeNavSegmentTextStationCurrent;
  @NonNull
  public final android.widget.TextView homeNavSegmentTextStationNext;
  @NonNull
  public final android.widget.TextView textStart;
  @NonNull
  public final android.widget.TextView textTarget;
  // variables
  @Bindable
  protected de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel mCurrentSectionModel;
  @Bindable
  protected de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel mNextSectionModel;

  /**
   * Each view argument is stored once in a final field, so callers reach views directly without
   * lookups; the arguments are not checked for null here.
   */
  protected HafViewHomeModuleDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.LinearLayout homeDashboardContainerConnection
    , android.widget.TextView homeDashboardTextNoNav
    , de.talnolor.ui.view.ConnectionView homeDashboardViewConnection
    , android.widget.TextView homeNavSegmentTextInstructionCurrent
    , android.widget.TextView homeNavSegmentTextInstructionNext
    , android.widget.TextView homeNavSegmentTextStationCurrent
    , android.widget.TextView homeNavSegmentTextStationNext
    , android.widget.TextView textStart
    , android.widget.TextView textTarget
  ) {
    // super must run first, as Java requires, before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.homeDashboardContainerConnection = homeDashboardContainerConnection;
    this.homeDashboardTextNoNav = homeDashboardTextNoNav;
    this.homeDashboardViewConnection = homeDashboardViewConnection;
    this.homeNavSegmentTextInstructionCurrent = homeNavSegmentTextInstructionCurrent;
    this.homeNavSegmentTextInstructionNext = homeNavSegmentTextInstructionNext;
    this.homeNavSegmentTextStationCurrent = homeNavSegmentTextStationCurrent;
    this.homeNavSegmentTextStationNext = homeNavSegmentTextStationNext;
    this.textStart = textStart;
    this.textTarget = textTarget;
  }
  /**
   * Abstract so the subclass can mark its pending bits and request a rebind along with storing the
   * value; getCurrentSectionModel returns what it stored, or null before any call.
   */
  public abstract void setCurrentSectionModel(@Nullable de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel currentSectionModel);
  @Nullable
  public de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel getCurrentSectionModel() {
    return mCurrentSectionModel;
  }
  public abstract void setNextSectionModel(@Nullable de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel nextSectionModel);
  @Nullable
  public de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel getNextSectionModel() {
    return mNextSectionModel;
  }
  @NonNull
  public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // root and attachToRoot are passed through, so with attachToRoot false the view is not added
    // to root.
    return (HafViewHomeModuleDashboardBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_dashboard, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Uses a null root and false, creating the view without a parent.
    return (HafViewHomeModuleDashboardBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_dashboard, null, false, bindingComponent);
  }
  public static HafViewHomeModuleDashboardBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static HafViewHomeModuleDashboardBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
    // Attaches to a view that is already inflated from this layout; the cast assumes that layout.
    return (HafViewHomeModuleDashboardBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_home_module_dashboard);
  }
}
