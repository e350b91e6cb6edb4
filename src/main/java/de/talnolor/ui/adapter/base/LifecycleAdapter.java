package de.talnolor.ui.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class LifecycleAdapter extends RecyclerView.Adapter<LifecycleAdapter.ItemViewHolder> {
    /**
     * The owner is held weakly so the adapter does not keep it alive. The reference starts empty,
     * so getLifecycleOwner returns null until it is set or after the owner has been collected.
     */
    public WeakReference<LifecycleOwner> lifecycleOwnerRef = new WeakReference<>(null);
    public final int layoutRes;

    public LifecycleAdapter(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public final LifecycleOwner getLifecycleOwner() {
        return lifecycleOwnerRef.get();
    }

    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
    }

    /**
     * Returns the attached LifecycleOwner.
     * Throws an IllegalStateException if no LifecycleOwner is available.
     *
     * @return The attached LifecycleOwner
     */
    public final LifecycleOwner requireLifecycleOwner() {
        LifecycleOwner lifecycleOwner = getLifecycleOwner();
        // This covers both cases: no owner was ever set, or the owner has been garbage-collected.
        if (lifecycleOwner == null) {
            throw new IllegalStateException("LifecycleOwner must not be null");
        }
        return lifecycleOwner;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout. Passing the parent supplies layout params, and
        // attachToRoot stays false because RecyclerView attaches item views itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Subclasses bind against the item view only; the holder is not exposed.
        bindItem(holder.itemView, position);
    }

    /**
     * Binds the data of the item at the specified position to the view
     */
    public abstract void bindItem(@NonNull View view, int position);

    //This ViewHolder is necessary as Adapter must have a ViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
