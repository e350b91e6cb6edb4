package de.talnolor.tariff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.Message2;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tariff info boxes of a connection or location: the tariff's messages first (when the message
 * mapping shows any), then each group's caption, if it has one, followed by its boxes. A click on a
 * box is handed to the click listener together with the box's group.
 */
public class TariffOverviewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @IntDef({INFOBOX_VIEW, CAPTION_VIEW, MESSAGES_VIEW})
    public @interface ViewType {
    }

    /**
     * Captions are type 0, info boxes type 1 and the messages head type 2. Any type other than
     * CAPTION_VIEW and MESSAGES_VIEW is inflated as an info box.
     */
    private static final int INFOBOX_VIEW = 1;
    private static final int CAPTION_VIEW = 0;
    private static final int MESSAGES_VIEW = 2;
    @NonNull
    private final Context context;
    @Nullable
    private InfoBoxClickListener clickListener;
    @NonNull
    private List<Object> items = new ArrayList<>();
    /**
     * The group each listed info box belongs to (by identity), handed to the click listener.
     */
    @NonNull
    private final Map<TariffInfoBoxDefinition, TariffInfoBoxGroupDefinition> groups = new IdentityHashMap<>();

    public TariffOverviewAdapter(@NonNull Context context, @Nullable InfoBoxClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setContent(@NonNull List<TariffInfoBoxGroupDefinition> tariffInfoBoxDefinitions) {
        // Replaces the items without notifying observers, so an attached RecyclerView does not
        // refresh until a notify method is called.
        this.items = buildItems(tariffInfoBoxDefinitions);
    }

    /**
     * The messages (if any) as the head of the list, then the groups as in setContent; observers
     * are notified.
     */
    public void setItems(@Nullable List<TariffInfoBoxGroupDefinition> groupDefinitions, @Nullable List<Message2> messages) {
        ArrayList<Object> newItems = new ArrayList<>();
        if (messages != null && !messages.isEmpty()) {
            newItems.add(new MessageHolder() {
                @Override
                public Message2 getMessage(int index) {
                    return messages.get(index);
                }

                @Override
                public int getMessageCount() {
                    return messages.size();
                }
            });
        }
        if (groupDefinitions != null) {
            newItems.addAll(buildItems(groupDefinitions));
        }
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view;

        switch (viewType) {
            case CAPTION_VIEW:
                view = layoutInflater.inflate(R.layout.haf_view_tariff_info_box_caption, parent, false);
                return new CaptionViewHolder(view, (TextView) view.findViewById(R.id.caption_tariff_infobox_group));
            case MESSAGES_VIEW:
                view = layoutInflater.inflate(R.layout.haf_tariff_messages, parent, false);
                return new MessagesViewHolder((CustomListView) view);
            default:
                view = layoutInflater.inflate(R.layout.haf_tariff_info_box, parent, false);
                return new TariffInfoBoxViewHolder(view, (TariffInfoBoxView) view.findViewById(R.id.content_tariff_infobox_group));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CaptionViewHolder) {
            ((CaptionViewHolder) holder).bindCaption((String) items.get(position));
        }

        if (holder instanceof MessagesViewHolder) {
            ((MessagesViewHolder) holder).bindMessages(context, (MessageHolder) items.get(position));
        }

        if (holder instanceof TariffInfoBoxViewHolder) {
            TariffInfoBoxDefinition infoBox = (TariffInfoBoxDefinition) items.get(position);
            ((TariffInfoBoxViewHolder) holder).bindInfoBoxDefinition(groups.get(infoBox), infoBox, clickListener);
        }
    }

    @Override
    @ViewType
    public int getItemViewType(int position) {
        // Strings are captions, info box definitions are boxes (they hold messages as well), and
        // the other item is the messages head.
        if (items.get(position) instanceof String) {
            return CAPTION_VIEW;
        } else if (items.get(position) instanceof TariffInfoBoxDefinition) {
            return INFOBOX_VIEW;
        } else {
            return MESSAGES_VIEW;
        }
    }

    @NonNull
    private ArrayList<Object> buildItems(@NonNull List<TariffInfoBoxGroupDefinition> tariffInfoBoxGroupDefinitions) {
        // Flattens the groups into one list: each caption, if present, followed by its boxes. For
        // example, group A with caption "X" and 2 boxes plus group B with no caption and 1 box
        // give ["X", box, box, box].
        ArrayList<Object> items = new ArrayList<>();
        groups.clear();

        for (TariffInfoBoxGroupDefinition tariffInfoBoxGroupDefinition : tariffInfoBoxGroupDefinitions) {

            if (tariffInfoBoxGroupDefinition.getCaption() != null) {
                items.add(tariffInfoBoxGroupDefinition.getCaption());
            }

            items.addAll(tariffInfoBoxGroupDefinition.getTariffInfoBoxDefinitions());
            for (TariffInfoBoxDefinition infoBox : tariffInfoBoxGroupDefinition.getTariffInfoBoxDefinitions()) {
                groups.put(infoBox, tariffInfoBoxGroupDefinition);
            }
        }

        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface InfoBoxClickListener {
        void onTariffInfoBoxClick(@NonNull TariffInfoBoxGroupDefinition groupDefinition, @NonNull TariffInfoBoxDefinition tariffInfoBoxDefinition);
    }

    public static final class CaptionViewHolder extends RecyclerView.ViewHolder {
        private TextView captionView;

        public CaptionViewHolder(@NonNull View itemView, @NonNull TextView captionView) {
            super(itemView);
            this.captionView = captionView;
        }

        public void bindCaption(@NonNull String caption) {
            captionView.setText(caption);
        }
    }

    public static final class MessagesViewHolder extends RecyclerView.ViewHolder {
        private final CustomListView messageList;

        public MessagesViewHolder(@NonNull CustomListView messageList) {
            super(messageList);
            this.messageList = messageList;
        }

        public void bindMessages(@NonNull Context context, @NonNull MessageHolder messages) {
            messageList.setAdapter(new LocationListAdapter(context, MessageMapping.getInstance(context).getContainer("TariffDetailsHeader"), messages));
            messageList.setOnItemClickListener(new MessageItemClickListener(context));
            // The mapping may show none of the messages; then the head is hidden.
            messageList.setVisibility(messageList.getAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public static final class TariffInfoBoxViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private TariffInfoBoxView infoBoxView;

        public TariffInfoBoxViewHolder(@NonNull View itemView, @NonNull TariffInfoBoxView infoBoxView) {
            super(itemView);
            this.infoBoxView = infoBoxView;
        }

        public void bindInfoBoxDefinition(TariffInfoBoxGroupDefinition groupDefinition, @NonNull TariffInfoBoxDefinition tariffInfoBoxDefinition, @Nullable InfoBoxClickListener clickListener) {
            infoBoxView.setTariffInfoBox(tariffInfoBoxDefinition);

            // The listener is captured at bind time. When it is null, clicks do nothing.
            infoBoxView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onTariffInfoBoxClick(groupDefinition, tariffInfoBoxDefinition);
                }
            });
        }
    }
}
