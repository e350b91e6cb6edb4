/*
 * Declares the typed binding for the haf_screen_app_info layout: it holds the bindable
 * AppInfoViewModel and offers static factories that inflate the layout or attach to an already
 * inflated view, leaving setInfo to a subclass.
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
import de.talnolor.ui.viewmodel.AppInfoViewModel;

public abstract class HafScreenAppInfoBinding extends ViewDataBinding {
    /**
     * Current model read by getInfo; null until a model is stored.
     */
    @Bindable
    protected AppInfoViewModel mInfo;

    protected HafScreenAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setInfo(@Nullable AppInfoViewModel info);

    @Nullable
    public AppInfoViewModel getInfo() {
        return mInfo;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the new view is added to
     * root.
     */
    @NonNull
    public static HafScreenAppInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Both inflate paths go through inflateInternal with the same layout id, so they differ only
     * in parent and attach handling.
     */
    @Deprecated
    @NonNull
    public static HafScreenAppInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafScreenAppInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_app_info,
                root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must place the returned root
     * view itself.
     */
    @NonNull
    public static HafScreenAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HafScreenAppInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (HafScreenAppInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_app_info,
                null, false, bindingComponent);
    }

    /**
     * Wraps an existing view inflated from haf_screen_app_info instead of inflating a new one.
     */
    public static HafScreenAppInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafScreenAppInfoBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return (HafScreenAppInfoBinding)bind(bindingComponent, view, R.layout.haf_screen_app_info);
    }
}
