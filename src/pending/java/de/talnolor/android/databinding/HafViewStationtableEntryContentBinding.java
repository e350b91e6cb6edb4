/*
 * Binds the station table entry layout, haf_view_stationtable_entry_content, to an
 * UngroupedEntryViewModel through Android data binding. The static inflate and bind methods each
 * pass that layout resource to ViewDataBinding, using either a supplied binding component or
 * DataBindingUtil's default, and cast the result to this abstract type. The constructor fixes the
 * view references once. The model is kept in the bindable mModel field, which a subclass's
 * setModel writes and getModel reads back.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.location.stationtable.entries.UngroupedEntryViewModel;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.StopTimeView;

/**
 * Holds the twelve views of a station table entry and its UngroupedEntryViewModel.
 */
@SuppressWarnings("deprecation")
public abstract class HafViewStationtableEntryContentBinding extends ViewDataBinding{
    /**
     * Each view field is final and assigned only in the constructor, so one binding keeps the same
     * view objects for its whole life. Callers reach the entry's icon, message lists, texts and
     * stop time through these fields rather than by looking the views up.
     */
    @NonNull
    public final ImageView imageProductIcon;
    @NonNull
    public final Space imageProductIconSpace;
    @NonNull
    public final CustomListView rtLowerMessageList;
    @NonNull
    public final Space rtMessageListSpace;
    @NonNull
    public final CustomListView rtUpperMessageList;
    @NonNull
    public final View rtUpperMessageListDivider;
    @NonNull
    public final TextView textAnabstation;
    @NonNull
    public final TextView textCanceled;
    @NonNull
    public final View textCanceledDivider;
    @NonNull
    public final TextView textDirection;
    @NonNull
    public final TextView textPlatform;
    @NonNull
    public final StopTimeView textStopTime;
  // variables
    @Bindable
    protected UngroupedEntryViewModel mModel;

  /**
   * The view references are stored exactly as passed; _localFieldCount goes to ViewDataBinding.
   */
  protected HafViewStationtableEntryContentBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView imageProductIcon
    , Space imageProductIconSpace
    , CustomListView rtLowerMessageList
    , Space rtMessageListSpace
    , CustomListView rtUpperMessageList
    , View rtUpperMessageListDivider
    , TextView textAnabstation
    , TextView textCanceled
    , View textCanceledDivider
    , TextView textDirection
    , TextView textPlatform
    , StopTimeView textStopTime
  ) {
    // Java requires the superclass call to come first. The ViewDataBinding base is therefore set
    // up with the component, root view and field count before any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageProductIcon = imageProductIcon;
    this.imageProductIconSpace = imageProductIconSpace;
    this.rtLowerMessageList = rtLowerMessageList;
    this.rtMessageListSpace = rtMessageListSpace;
    this.rtUpperMessageList = rtUpperMessageList;
    this.rtUpperMessageListDivider = rtUpperMessageListDivider;
    this.textAnabstation = textAnabstation;
    this.textCanceled = textCanceled;
    this.textCanceledDivider = textCanceledDivider;
    this.textDirection = textDirection;
    this.textPlatform = textPlatform;
    this.textStopTime = textStopTime;
  }
  /**
   * Implementations must store the model in mModel, because getModel returns only that field. It
   * returns null until a model is set.
   */
  public abstract void setModel(@Nullable UngroupedEntryViewModel Model);
  @Nullable
  public UngroupedEntryViewModel getModel() {
    return mModel;
  }

  /**
   * With a non-null root and attachToRoot true, the inflated view is added to root. With
   * attachToRoot false, root only supplies the layout params for the view.
   */
  @NonNull
  public static HafViewStationtableEntryContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the overload with an explicit component is deprecated.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafViewStationtableEntryContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast depends on this layout resource producing a binding of this type. If the base
    // returned a binding of another type, the call would fail here with a ClassCastException.
    return (HafViewStationtableEntryContentBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_stationtable_entry_content, root, attachToRoot, bindingComponent);
  }
  /**
   * Works like inflating with no parent and attachToRoot false, using the default component.
   */
  @NonNull
  public static HafViewStationtableEntryContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafViewStationtableEntryContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Inflates with no parent, so the view is not attached and gets no layout params from a
    // container.
    return (HafViewStationtableEntryContentBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_stationtable_entry_content, null, false, bindingComponent);
  }
  /**
   * Uses the default binding component, like the inflate overloads that take no component.
   */
  public static HafViewStationtableEntryContentBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static HafViewStationtableEntryContentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds an existing view inflated from haf_view_stationtable_entry_content.
    return (HafViewStationtableEntryContentBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_stationtable_entry_content);
  }
}
