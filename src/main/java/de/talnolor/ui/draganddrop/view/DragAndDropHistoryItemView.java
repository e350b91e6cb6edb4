/*
 * Grid row for one history entry, showing a title, a location icon, a favorite button and a spoken
 * description. bind stores the item and passes its SmartLocation to bindLocation, which fills the
 * views, builds the content description and updates the favorite icon. The favorite button opens a
 * dialog for the bound location.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.screen.LocationFavoriteHelper;
import de.talnolor.utils.ViewUtils;

public class DragAndDropHistoryItemView extends DragAndDropListItemView {

    public ImageButton favoriteButton;
    public ImageView iconView;
    public HistoryItem<SmartLocation> historyItem;
    public SmartLocation smartLocation;
    public TextView titleView;

    public DragAndDropHistoryItemView(Context context) {
        super(context);
        initViews();
    }

    public DragAndDropHistoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DragAndDropHistoryItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Needs both historyItem and smartLocation. bind sets historyItem before bindLocation sets
     * smartLocation and calls this. The result is the title, a space, and the favorite string
     * filled with the yes or no text.
     */
    public final CharSequence buildContentDescription() {
        return smartLocation.getTitle()
                + " "
                + getContext().getString(R.string.haf_descr_favorite,
                (historyItem.isFavorite() ? getContext().getString(R.string.haf_yes)
                        : getContext().getString(R.string.haf_no)))
                ;
    }

    public void bind(Context context, HistoryItem<SmartLocation> historyItem) {
        this.historyItem = historyItem;
        // findViewById returns null when the inflated layout has no favorite button, so the
        // listener is attached only when the button exists.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(this::onFavoriteClicked);
        }

        bindLocation(context, historyItem.getData());
    }

    public final void initViews() {
        inflateLayout(R.layout.haf_view_drag_and_drop_list_item);

        favoriteButton = findViewById(R.id.button_favorite);
        titleView = findViewById(R.id.text_history_item_title);
        iconView = findViewById(R.id.image_history_item);

        // The favorite button is made visible for history rows.
        ViewUtils.setVisible(favoriteButton, true);
    }

    /**
     * Uses the smartLocation from the most recent bind.
     */
    public final void onFavoriteClicked(View v) {
        LocationFavoriteHelper.showFavoriteDialog(v, smartLocation.getLocation(), false);
    }

    public final void bindLocation(Context context, SmartLocation smartLocation) {
        this.smartLocation = smartLocation;
        ViewUtils.setTextAndVisibility(titleView, smartLocation.getTitle());
        iconView.setImageDrawable(this.smartLocation.getDrawable(context));
        setContentDescription(buildContentDescription());
        updateFavoriteIcon();
    }

    public final void updateFavoriteIcon() {
        if (favoriteButton == null) return;

        // The icon state comes from History for this location, while the content description uses
        // the item's own favorite flag.
        boolean isFavorite = History.isFavorite(smartLocation);
        Drawable drawable = isFavorite
                ? ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_fav_active) : ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_fav);
        String contentDescription = isFavorite
                ? getContext().getString(R.string.haf_descr_conn_remove_favorite)
                : getContext().getString(R.string.haf_descr_conn_add_favorite);


        favoriteButton.setImageDrawable(drawable);
        favoriteButton.setContentDescription(contentDescription);
    }


}
