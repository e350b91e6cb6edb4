package de.talnolor.tariff;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

public class TariffInfoBoxGroupAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @IntDef({INFOBOX_VIEW, CAPTION_VIEW})
    public @interface ViewType {
    }

    /**
     * Captions are type 0 and info boxes type 1. Any type other than CAPTION_VIEW is inflated as
     * an info box.
     */
    private static final int INFOBOX_VIEW = 1;
    private static final int CAPTION_VIEW = 0;
    @Nullable
    private InfoBoxClickListener clickListener;
    @NonNull
    private List<Object> items = new ArrayList<>();

    public TariffInfoBoxGroupAdapter(@Nullable InfoBoxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContent(@NonNull List<TariffController.TariffInfoBoxGroupDefinition> tariffInfoBoxDefinitions) {
        // Replaces the items without notifying observers, so an attached RecyclerView does not
        // refresh until a notify method is called.
        this.items = buildItems(tariffInfoBoxDefinitions);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view;

        switch (viewType) {
            case CAPTION_VIEW:
                view = layoutInflater.inflate(R.layout.haf_view_tariff_info_box_caption, parent, false);
                return new CaptionViewHolder((TextView) view.findViewById(de.talnolor.common.R.id.caption_tariff_infobox_group));
            default:
                view = layoutInflater.inflate(R.layout.haf_tariff_info_box, parent, false);
                return new TariffInfoBoxViewHolder((TariffInfoBoxView) view.findViewById(de.talnolor.common.R.id.content_tariff_infobox_group));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CaptionViewHolder) {
            ((CaptionViewHolder) holder).bindCaption((String) items.get(position));
        }

        if (holder instanceof TariffInfoBoxViewHolder) {
            TariffInfoBoxViewHolder tariffInfoBoxViewHolder = (TariffInfoBoxViewHolder) holder;
            tariffInfoBoxViewHolder.bindInfoBoxDefinition((TariffController.TariffInfoBoxDefinition) items.get(position), clickListener);

            int nextPosition = position + 1;
            // An info box closes its group when it is the last item or is followed by a caption.
            // In that case it shows bottom spacing.
            if (nextPosition == items.size() || (nextPosition < items.size() && items.get(nextPosition) instanceof String)) {
                tariffInfoBoxViewHolder.showBottomSpace(true);
            } else {
                tariffInfoBoxViewHolder.showBottomSpace(false);
            }
        }
    }

    @Override
    @ViewType
    public int getItemViewType(int position) {
        // Strings are captions, and every other item is an info box definition.
        if (items.get(position) instanceof String) {
            return CAPTION_VIEW;
        } else {
            return INFOBOX_VIEW;
        }
    }

    @NonNull
    private ArrayList<Object> buildItems(@NonNull List<TariffController.TariffInfoBoxGroupDefinition> tariffInfoBoxGroupDefinitions) {
        // Flattens the groups into one list: each caption, if present, followed by its boxes. For
        // example, group A with caption "X" and 2 boxes plus group B with no caption and 1 box
        // give ["X", box, box, box]. Only the last box then gets bottom spacing.
        ArrayList<Object> items = new ArrayList<>();

        for (TariffController.TariffInfoBoxGroupDefinition tariffInfoBoxGroupDefinition : tariffInfoBoxGroupDefinitions) {

            if (tariffInfoBoxGroupDefinition.getCaption() != null) {
                items.add(tariffInfoBoxGroupDefinition.getCaption());
            }

            items.addAll(tariffInfoBoxGroupDefinition.getTariffInfoBoxDefinitions());
        }

        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface InfoBoxClickListener {
        void onClick(@NonNull TariffController.TariffInfoBoxDefinition tariffInfoBoxDefinition);
    }

    public static final class CaptionViewHolder extends RecyclerView.ViewHolder {
        private TextView captionView;

        public CaptionViewHolder(@NonNull TextView captionView) {
            super(captionView);
            this.captionView = captionView;
        }

        public void bindCaption(@NonNull String caption) {
            captionView.setText(caption);
        }
    }

    public static final class TariffInfoBoxViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private TariffInfoBoxView infoBoxView;

        public TariffInfoBoxViewHolder(@NonNull TariffInfoBoxView infoBoxView) {
            super(infoBoxView);
            this.infoBoxView = infoBoxView;
        }

        public void bindInfoBoxDefinition(@NonNull TariffController.TariffInfoBoxDefinition tariffInfoBoxDefinition, @Nullable InfoBoxClickListener clickListener) {
            infoBoxView.setTariffInfoBox(tariffInfoBoxDefinition);

            // The listener is captured at bind time. When it is null, clicks do nothing.
            infoBoxView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick(tariffInfoBoxDefinition);
                }
            });
        }

        public void showBottomSpace(boolean visible) {
            infoBoxView.showBottomSpace(visible);
        }
    }
}
