/*
 * Binds a list of info box groups to RecyclerView rows; each row inflates a caption and a
 * container, and one content view per info box is added to it at bind time. Clicks go to the
 * optional listener together with the box that was tapped.
 */
package de.talnolor.tariff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tariff info box groups: each row shows the group's caption and its info boxes; a
 * click on an info box goes to the listener.
 */
public class TariffInfoBoxGroupAdapter extends RecyclerView.Adapter<TariffInfoBoxGroupAdapter.GroupViewHolder> {

    /**
     * Told which info box was clicked.
     */
    public interface InfoBoxClickListener {
        void onClick(@NonNull TariffInfoBoxDefinition tariffInfoBoxDefinition);
    }

    /**
     * When null, info boxes are shown but get no click handler.
     */
    @Nullable
    private final InfoBoxClickListener clickListener;
    private List<TariffInfoBoxGroupDefinition> groups = new ArrayList<>();

    public TariffInfoBoxGroupAdapter(@Nullable InfoBoxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference; no change notification is sent from here.
     */
    public void setContent(List<TariffInfoBoxGroupDefinition> groups) {
        this.groups = groups;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_tariff_infobox_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        TariffInfoBoxGroupDefinition group = groups.get(position);
        holder.captionView.setText(group.getCaption());
        // A null caption hides the caption view, so the row shows only its boxes.
        holder.captionView.setVisibility(group.getCaption() != null ? View.VISIBLE : View.GONE);
        // Rows are recycled, so boxes from a previously bound group are removed first; without
        // this they would pile up.
        holder.boxesView.removeAllViews();
        for (TariffInfoBoxDefinition infoBox : group.getTariffInfoBoxDefinitions()) {
            TariffInfoBoxContentView boxView = new TariffInfoBoxContentView(holder.itemView.getContext());
            boxView.setTariffInfoBox(infoBox, "TariffDetailsHeaderInfo");
            if (clickListener != null) {
                // The lambda captures this iteration's infoBox, so each view reports its own box.
                boxView.setOnClickListener(v -> clickListener.onClick(infoBox));
            }
            holder.boxesView.addView(boxView);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Looks up the caption and box container once per inflated row.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView captionView;
        final LinearLayout boxesView;

        GroupViewHolder(View itemView) {
            super(itemView);
            captionView = itemView.findViewById(R.id.text_tariff_infobox_group_caption);
            boxesView = itemView.findViewById(R.id.container_tariff_infoboxes);
        }
    }
}
