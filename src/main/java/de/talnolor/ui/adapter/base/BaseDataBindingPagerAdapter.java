/*
 * Pager adapter that inflates each page with data binding, binds that position's view model, and
 * uses the page's root view itself as the key object. instantiateItem attaches the inflated root
 * to the container and returns it, isViewFromObject matches by identity, and destroyItem removes
 * that same view. Subclasses provide the layout id, the view model and the page count.
 */
package de.talnolor.ui.adapter.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base view pager adapter simplifying development with data binding adapters
 */
public abstract class BaseDataBindingPagerAdapter extends PagerAdapter {

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(container.getContext()),
                getItemLayoutId(position),
                container,
                true);
        //noinspection ConstantConditions
        // 13 is the data binding variable id of the item view model
        binding.setVariable(13, getItemViewModel(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }

    @LayoutRes
    protected abstract int getItemLayoutId(int position);

    protected abstract Object getItemViewModel(int position);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so the cast to View holds.
        container.removeView((View) object);
    }

}
