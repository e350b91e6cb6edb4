/*
 * Declares the typed binding for the haf_view_stationtable_text layout. It holds one bindable
 * TextEntryViewModel and offers static inflate and bind entry points. Each overload without a
 * binding component passes DataBindingUtil's default component to its deprecated overload. That
 * overload asks ViewDataBinding to inflate the layout or attach to an existing view, then casts
 * the result to this type. setModel is left abstract, so the subclass decides how storing a model
 * leads to a view update.
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.location.stationtable.entries.TextEntryViewModel;

public abstract class HafViewStationtableTextBinding extends ViewDataBinding {
    /**
     * Written only by the subclass's setModel, and getModel returns it as stored, so it is null
     * until a model has been given.
     */
    @Bindable
    protected TextEntryViewModel mModel;

    protected HafViewStationtableTextBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * Implementations are expected to store the model and schedule a rebind; the view is not
     * updated synchronously here.
     */
    public abstract void setModel(@Nullable TextEntryViewModel Model);

    @Nullable
    public TextEntryViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafViewStationtableTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewStationtableTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because layout haf_view_stationtable_text is bound to this binding
        // type; the parent and attachToRoot values are passed through unchanged.
        return (HafViewStationtableTextBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_stationtable_text, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewStationtableTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewStationtableTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes no parent and attachToRoot false, so the returned binding's root view comes back
        // detached.
        return (HafViewStationtableTextBinding)ViewDataBinding.inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_stationtable_text, null, false, bindingComponent);
    }
    public static HafViewStationtableTextBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewStationtableTextBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id lets the inherited bind check that the given view belongs to this layout
        // before the cast.
        return (HafViewStationtableTextBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_stationtable_text);
    }
}
