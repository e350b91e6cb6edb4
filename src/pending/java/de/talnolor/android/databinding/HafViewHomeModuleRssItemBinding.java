/*
 * Declares the binding type for an RSS item row. It exposes the row's OnlineImageView, keeps the
 * bound RssItemViewModel in a bindable field that getModel returns, and leaves setModel to a
 * subclass. Static inflate and bind methods create or attach the binding for layout
 * haf_view_home_module_rss_item, using the default DataBindingComponent unless one is passed.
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

import de.talnolor.ui.news.viewmodel.RssItemViewModel;
import de.talnolor.ui.view.OnlineImageView;

public abstract class HafViewHomeModuleRssItemBinding extends ViewDataBinding {
    @NonNull
    public final OnlineImageView imageRssItemImage;
    @Bindable
    protected RssItemViewModel mModel;

    /**
     * The local field count is handed to the base class as the number of observable slots the
     * subclass registers.
     */
    protected HafViewHomeModuleRssItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , OnlineImageView imageRssItemImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageRssItemImage = imageRssItemImage;
    }
    /**
     * getModel returns mModel, which stays null until a subclass's setModel stores a model there.
     */
    public abstract void setModel(@Nullable RssItemViewModel model);

    @Nullable
    public RssItemViewModel getModel() {
        return mModel;
    }

    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static HafViewHomeModuleRssItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewHomeModuleRssItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (HafViewHomeModuleRssItemBinding)inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_rss_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, so the view is not attached and gets no layout parameters from a
     * container.
     */
    @NonNull
    public static HafViewHomeModuleRssItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HafViewHomeModuleRssItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (HafViewHomeModuleRssItemBinding)inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_rss_item, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated view of this layout and casts the result to this type.
     */
    public static HafViewHomeModuleRssItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleRssItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (HafViewHomeModuleRssItemBinding)bind(bindingComponent, view, de.talnolor.android.R.layout.haf_view_home_module_rss_item);
    }
}
