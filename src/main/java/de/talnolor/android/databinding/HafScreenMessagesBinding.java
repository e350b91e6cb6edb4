/*
 * Declares the view references and model slot for the haf_screen_messages layout, plus static
 * helpers that inflate that layout or bind an existing view to it. The constructor receives the
 * eight views a subclass has already located and stores them in public final fields. Subclasses
 * implement setModel and keep mModel current, and getModel reads it back.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public abstract class HafScreenMessagesBinding extends ViewDataBinding {
  @NonNull
  public final de.talnolor.ui.view.OptionDescriptionView flagDescription;

  @NonNull
  public final android.widget.ImageView imgType;

  @NonNull
  public final de.talnolor.ui.view.OptionDescriptionView optionsDescription;

  @NonNull
  public final android.widget.TextView textArrival;

  @NonNull
  public final android.widget.TextView textDeparture;

  @NonNull
  public final android.widget.TextView textStatus;

  @NonNull
  public final android.widget.TextView textSub;

  @NonNull
  public final android.widget.TextView textTitle;

  // variables
  @Bindable
  protected de.talnolor.ui.notification.viewmodel.MessageList mModel;
  /**
   * _localFieldCount is the number of observable fields the subclass watches and goes straight to
   * ViewDataBinding; each view argument is stored as given.
   */
  protected HafScreenMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount
    , de.talnolor.ui.view.OptionDescriptionView flagDescription
    , android.widget.ImageView imgType
    , de.talnolor.ui.view.OptionDescriptionView optionsDescription
    , android.widget.TextView textArrival
    , android.widget.TextView textDeparture
    , android.widget.TextView textStatus
    , android.widget.TextView textSub
    , android.widget.TextView textTitle
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flagDescription = flagDescription;
    this.imgType = imgType;
    this.optionsDescription = optionsDescription;
    this.textArrival = textArrival;
    this.textDeparture = textDeparture;
    this.textStatus = textStatus;
    this.textSub = textSub;
    this.textTitle = textTitle;
  }
  public abstract void setModel(@Nullable de.talnolor.ui.notification.viewmodel.MessageList Model);
  /**
   * Returns null until setModel has run with a non-null model.
   */
  @Nullable
  public de.talnolor.ui.notification.viewmodel.MessageList getModel() {
    return mModel;
  }

  @NonNull
  public static HafScreenMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil; with attachToRoot false, a non-null
    // root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafScreenMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast assumes the binding created for haf_screen_messages is a HafScreenMessagesBinding.
    return (HafScreenMessagesBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_messages, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static HafScreenMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static HafScreenMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes no parent and does not attach, so the caller must add the returned root view to a
    // parent itself.
    return (HafScreenMessagesBinding) ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_messages, null, false, bindingComponent);
  }
  public static HafScreenMessagesBinding bind(@NonNull android.view.View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static HafScreenMessagesBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
    // Binds a view already inflated from haf_screen_messages instead of inflating a new one.
    return (HafScreenMessagesBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_screen_messages);
  }
}
