/*
 * Abstract RecyclerView adapter that inflates each row through data binding and binds a view model
 * for each position. Subclasses supply a layout id and a view model per position. The layout id
 * doubles as the view type, so onCreateViewHolder gets it back as viewType and inflates it
 * directly. On every bind the holder's binding gets the current lifecycle owner and the view
 * model, and then the pending bindings run at once.
 */
package de.talnolor.ui.adapter.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.talnolor.proguard.Keep;

@Keep
public abstract class BaseDataBindingAdapter extends RecyclerView.Adapter<BaseDataBindingAdapter.ViewHolder> {

    @LayoutRes
    protected abstract int getLayoutIdForPosition(int position);

    protected abstract Object getItemViewModelForPosition(int position);

    /**
     * Returning null leaves the bindings without a lifecycle owner; subclasses override this to
     * supply one, and it is applied again on every bind.
     */
    @Nullable
    protected LifecycleOwner getLifecycleOwner() {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
        ViewDataBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object itemViewModel = getItemViewModelForPosition(position);
        holder.binding.setLifecycleOwner(getLifecycleOwner());
        holder.bind(itemViewModel);
    }

    /**
     * Final so the view type is always the layout id that onCreateViewHolder inflates; positions
     * with the same layout share recycled holders.
     */
    @Override
    public final int getItemViewType(int position) {
        return getLayoutIdForPosition(position);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ViewDataBinding binding;

        public ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Object viewModel) {
            // 13 is the data binding variable id of the item view model
            binding.setVariable(13, viewModel);
            // Runs the binding now instead of on the next frame, so the row is filled in before
            // RecyclerView measures it.
            binding.executePendingBindings();
        }
    }
}
