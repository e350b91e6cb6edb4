/*
 * Renders the subscription tree in a RecyclerView, choosing a view by node type: headers for
 * groups, expandable entries for subscription items, footers with an add button, and spacers. The
 * diff callbacks decide identity and content per node kind; subscription items are compared
 * through their own isSameItem and notifyNodeChanged. Entry view holders forward taps to the node
 * at their position. The node then toggles its expansion or calls its action listener, and a row
 * tap is also reported by position to the optional PositionClickListener.
 */
package de.talnolor.ui.notification.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.TreeRecyclerAdapter;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ViewUtils;

import java.util.Objects;

public class PushSubscriptionAdapter
        extends TreeRecyclerAdapter<TreeRecyclerAdapter.NodeViewHolder> {

    /**
     * May be null; onItemClick checks it before reporting a position.
     */
    public final PositionClickListener clickListener;

    public PushSubscriptionAdapter(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean areItemsTheSame(@NonNull TreeNode oldItem,
            @NonNull TreeNode newItem) {
        // Whenever the old node is a group or a button, this returns true without looking at the
        // new node. A subscription item matches only another subscription item, through
        // isSameItem. Any other pairing, spacers included, returns false.
        if (oldItem instanceof GroupItem || oldItem instanceof ButtonItem) {
            return true;
        } else if (oldItem instanceof PushSubscriptionItem && newItem instanceof PushSubscriptionItem) {
            return oldItem.isSameItem(newItem);
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(@NonNull TreeNode oldItem,
            @NonNull TreeNode newItem) {
        if (oldItem == newItem) {
            // The two items are the same instance,
            // they are definitely the same items.
            return true;
        } else if (oldItem.getType() != newItem.getType()) {
            // The types of the two items are not the same,
            // they are definitely different items.
            return false;
        }
        // Groups compare by getTitle, buttons by label, and subscription items by
        // notifyNodeChanged. Two distinct spacer instances fall through to false.
        if (oldItem instanceof GroupItem && newItem instanceof GroupItem) {
            return Objects.equals(((GroupItem<?>) oldItem).getTitle(),
                    ((GroupItem<?>) newItem).getTitle());
        } else if (oldItem instanceof ButtonItem && newItem instanceof ButtonItem) {
            return Objects.equals(((ButtonItem) oldItem).getLabel(),
                    ((ButtonItem) newItem).getLabel());
        } else if (oldItem instanceof PushSubscriptionItem && newItem instanceof PushSubscriptionItem) {
            // For the item types in this package, this is true when both refer to the same
            // reminder connection, by instance or checksum, or to the same feed channel id.
            return oldItem.notifyNodeChanged(newItem);
        }
        return false;
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types: 1 header, 2 entry, 3 footer, 4 spacer
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(
                        inflater.inflate(R.layout.haf_view_push_subscription_header, parent, false));
            case 2:
                return new SubscriptionViewHolder(
                        inflater.inflate(R.layout.haf_view_push_subscription_entry, parent, false));
            case 3:
                return new FooterViewHolder(
                        inflater.inflate(R.layout.haf_view_push_subscription_footer, parent, false));
            case 4:
                return new NodeViewHolder(
                        inflater.inflate(R.layout.haf_view_push_subscription_spacer, parent, false));
            default:
                // Unknown view types get an empty plain view, so there is nothing to fill on bind.
                return new NodeViewHolder(new View(parent.getContext()));
        }
    }

    /**
     * Shows a group's title and marks it as an accessibility heading.
     */
    public static class HeaderViewHolder extends NodeViewHolder {

        public final TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.text_title);
        }

        @Override
        public void bind(@NonNull TreeNode node) {
            // A mismatched node binds nothing instead of failing on the cast.
            if (!(node instanceof GroupItem)) {
                return;
            }
            GroupItem<?> group = (GroupItem<?>) node;
            titleView.setText(group.getTitle());
            ViewCompat.setAccessibilityHeading(titleView, true);
        }
    }

    /**
     * Binds a ButtonItem label and listener to the footer's add button. Rebinding replaces the
     * listener on the recycled view.
     */
    public static class FooterViewHolder extends NodeViewHolder {

        public final Button addButton;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.addButton = itemView.findViewById(R.id.button_add);
        }

        @Override
        public void bind(@NonNull TreeNode node) {
            if (!(node instanceof ButtonItem)) {
                return;
            }
            ButtonItem button = (ButtonItem) node;
            addButton.setText(button.getLabel());
            addButton.setOnClickListener(button.getClickListener());
        }
    }

    /**
     * Receives the adapter position of a tapped entry after its expansion has been toggled.
     */
    public interface PositionClickListener {
        void onPositionClick(int position);
    }

    /**
     * Non-static so the row click handler can reach the adapter's clickListener.
     */
    public class SubscriptionViewHolder extends NodeViewHolder {

        public final View container;
        public final ImageView typeImage;
        public final TextView departureText;
        public final TextView arrivalText;
        public final TextView subText;
        public final OptionDescriptionView optionsDescription;
        public final OptionDescriptionView flagDescription;
        public final TextView badgeText;
        public final ImageView expandImage;
        public final View expandedArea;
        public final Button messagesButton;
        public final Button detailsButton;
        public final Button alternativesButton;
        public final Button editButton;
        public final Button deleteButton;
        public final View divider;

        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_subscr);
            typeImage = itemView.findViewById(R.id.image_subscr_type);
            departureText = itemView.findViewById(R.id.text_subscr_departure);
            arrivalText = itemView.findViewById(R.id.text_subscr_arrival);
            subText = itemView.findViewById(R.id.text_subscr_sub);
            optionsDescription = itemView.findViewById(R.id.options_description);
            flagDescription = itemView.findViewById(R.id.flag_description);
            badgeText = itemView.findViewById(R.id.text_subscr_badge);
            expandImage = itemView.findViewById(R.id.image_subscr_expand);
            expandedArea = itemView.findViewById(R.id.container_subscr_expanded_area);
            messagesButton = itemView.findViewById(R.id.btn_subscr_messages);
            detailsButton = itemView.findViewById(R.id.btn_subscr_details);
            alternativesButton = itemView.findViewById(R.id.btn_subscr_alternatives);
            editButton = itemView.findViewById(R.id.btn_subscr_edit);
            deleteButton = itemView.findViewById(R.id.btn_subscr_delete);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * Toggles first, so the item's expand listener, the group's ExpandHandler, has already
         * collapsed siblings and notified the group listener before the position is reported.
         */
        private void onItemClick(final View v) {
            // The node is looked up at click time through getNodeAtPosition rather than kept from
            // bind. Taps therefore act on whatever node currently sits at this holder's position.
            if (getNodeAtPosition() instanceof PushSubscriptionItem) {
                PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) getNodeAtPosition();
                item.toggleExpanded();
            }
            if (clickListener != null) {
                clickListener.onPositionClick(getAdapterPosition());
            }
        }

        private void onMessagesClick(final View v) {
            if (getNodeAtPosition() instanceof PushSubscriptionItem) {
                PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) getNodeAtPosition();
                item.openMessages();
            }
        }

        private void onDetailsClick(final View v) {
            if (getNodeAtPosition() instanceof PushSubscriptionItem) {
                PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) getNodeAtPosition();
                item.openDetails();
            }
        }

        private void onAlternativesClick(final View v) {
            if (getNodeAtPosition() instanceof PushSubscriptionItem) {
                PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) getNodeAtPosition();
                item.openAlternatives();
            }
        }

        private void onEditClick(final View v) {
            if (getNodeAtPosition() instanceof PushSubscriptionItem) {
                PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) getNodeAtPosition();
                item.openEdit();
            }
        }

        private void onDeleteClick(final View v) {
            if (getNodeAtPosition() instanceof PushSubscriptionItem) {
                PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) getNodeAtPosition();
                item.deleteItem();
            }
        }

        @Override
        public void bind(@NonNull TreeNode node) {
            if (!(node instanceof PushSubscriptionItem)) {
                return;
            }
            PushSubscriptionItem<?> item = (PushSubscriptionItem<?>) node;
            // All listeners are reassigned on every bind because the holder is recycled across
            // different items.
            container.setOnClickListener(this::onItemClick);
            container.setContentDescription(item.getContentDescription());
            // Runs before the icon is set; it picks the background color from whether getIcon
            // returns null.
            applyImageBackground(item);
            typeImage.setImageDrawable(item.getIcon());
            ViewUtils.setTextAndVisibility(departureText, item.getDepartureText());
            ViewUtils.setTextAndVisibility(arrivalText, item.getTitle());
            ViewUtils.setTextAndVisibility(subText, item.getDescription3());
            // Style type 0 uses the reminder text style and 1 the RSS style. Any other value
            // leaves whatever appearance the previous bind of this recycled view set.
            switch (item.getStyleType()) {
                case 0:
                    subText.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_Sub);
                    break;
                case 1:
                    subText.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_SubRss);
                    break;
            }
            // The item returns a View visibility constant such as View.GONE, applied as is.
            flagDescription.setVisibility(item.getFlagVisibility());
            flagDescription.setDescriptionText(item.getFlagText());
            optionsDescription.setVisibility(item.getOptionsVisibility());
            optionsDescription.setDescriptionText(item.getOptionsText());
            ViewUtils.setVisible(badgeText, item.isBadgeVisible());
            // A value of 0, which the item types here return when no badge is shown, removes the
            // background.
            badgeText.setBackgroundResource(item.getBadgeBackground());
            // Shows the collapse icon while expanded and the expand icon otherwise, so the arrow
            // reflects a toggle once the row is rebound.
            expandImage.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),
                    item.isExpanded2() ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand));
            // Enabled state and visibility both follow the expanded flag, so the action buttons
            // are reachable only on an expanded row.
            expandedArea.setEnabled(item.isExpanded2());
            ViewUtils.setVisible(expandedArea, item.isExpanded2());
            ViewUtils.setVisible(messagesButton, item.isMessagesVisible());
            messagesButton.setOnClickListener(this::onMessagesClick);
            ViewUtils.setVisible(detailsButton, item.isDetailsVisible());
            detailsButton.setOnClickListener(this::onDetailsClick);
            ViewUtils.setVisible(alternativesButton, item.isAlternativesVisible());
            alternativesButton.setOnClickListener(this::onAlternativesClick);
            ViewUtils.setVisible(editButton, item.isEditVisible());
            editButton.setOnClickListener(this::onEditClick);
            ViewUtils.setVisible(deleteButton, item.isDeleteVisible());
            deleteButton.setOnClickListener(this::onDeleteClick);
            ViewUtils.setVisible(divider, item.isDividerVisible());
        }

        /**
         * Uses the missing-image color when getIcon returns null, and the regular image background
         * color otherwise.
         */
        public final void applyImageBackground(PushSubscriptionItem<?> item) {
            if (item.getIcon() == null) {
                int color = ContextCompat.getColor(itemView.getContext(),
                        R.color.online_image_background_missing);
                typeImage.setBackgroundColor(color);
            } else {
                int color = ContextCompat.getColor(itemView.getContext(),
                        R.color.online_image_background);
                typeImage.setBackgroundColor(color);
            }
        }
    }
}
