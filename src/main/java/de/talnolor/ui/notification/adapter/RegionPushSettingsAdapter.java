/*
 * Shows a list of RegionPushSettings in a RecyclerView. It inflates one data-binding row per view
 * holder and, on each bind, assigns the settings object at that position to the row's binding. The
 * list passed to the constructor is kept by reference, so getModelList returns that same list with
 * the same objects the rows were bound to.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafViewRegionSettingsEntryBinding;
import de.talnolor.ui.notification.viewmodel.RegionPushSettings;

import java.util.List;

/**
 * This adapter connects the data view model to the layout.
 */
public class RegionPushSettingsAdapter extends RecyclerView.Adapter<RegionPushSettingsAdapter.RegionPushSettingsViewHolder> {

    private Context context;
    private List<RegionPushSettings> settings;


    /**
     * Constructor which needs a Context and the prepared settings-list.
     *
     * @param context  The corresponding Context from the Fragment/Activity.
     * @param settings Region push settings entries.
     */
    public RegionPushSettingsAdapter(Context context, List<RegionPushSettings> settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public RegionPushSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches holder views itself; attaching here
        // as well would add the row twice.
        HafViewRegionSettingsEntryBinding binding = HafViewRegionSettingsEntryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new RegionPushSettingsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RegionPushSettingsViewHolder holder, int position) {
        // Only the bound data variable changes on rebind; the holder and its binding are reused
        // for whatever position RecyclerView hands them.
        holder.getBinding().setVariable(2, settings.get(position));
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    public List<RegionPushSettings> getModelList() {
        return settings;
    }

    class RegionPushSettingsViewHolder extends RecyclerView.ViewHolder {
        HafViewRegionSettingsEntryBinding binding;

        public RegionPushSettingsViewHolder(HafViewRegionSettingsEntryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Pending bindings run once, at creation, before any settings object is set; values
            // assigned later in onBindViewHolder are applied by the binding's own scheduling.
            this.binding.executePendingBindings();
        }

        HafViewRegionSettingsEntryBinding getBinding() {
            return binding;
        }
    }

}
