/*
 * Shows one saved station table request in the history list: a departure or arrival title, the
 * start station name and an HTML description of the request options. The delete and favourite
 * actions pass the request back to History. The layout is inflated in the constructors, and the
 * views are looked up in the findViews override.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.StationTableOptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.stationtable.StationTableRequest;

public class StationTableRequestHistoryItemView extends HistoryItemView<StationTableRequest> {

    public TextView titleView;
    public TextView directionView;
    public TextView optionsView;

    public StationTableRequestHistoryItemView(Context context) {
        // the delegated constructor already inflates the layout
        this(context, null);
    }

    public StationTableRequestHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_stationtable_request_history_item);
    }

    public StationTableRequestHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(R.layout.haf_view_stationtable_request_history_item);
    }

    @Override
    public void findViews() {
        super.findViews();
        titleView = findViewById(de.talnolor.common.R.id.text_history_item_title);
        directionView = findViewById(de.talnolor.common.R.id.text_history_item_direction);
        optionsView = findViewById(de.talnolor.common.R.id.text_history_item_options);
    }

    @Override
    public void onDelete() {
        History.delete(item.getData());
    }

    @Override
    public void onFavoriteClick(View view) {
        // Toggles the flag: a favourite is unmarked and any other item is marked.
        History.markAsFavorite(item.getData(), !item.isFavorite());
    }

    @Override
    public void setHistoryItem(HistoryItem<StationTableRequest> item) {
        // super runs first; favoriteView is then told to show for this item type.
        super.setHistoryItem(item);

        favoriteView.setShowFavorite(true);

        StationTableRequest request = item.getData();

        // findViewById returns null when the layout has no view with that id, so each view is
        // checked, and a missing one is simply skipped.
        if (titleView != null) {
            titleView.setText(request.isDeparture() ? de.talnolor.common.R.string.haf_history_departure_label : de.talnolor.common.R.string.haf_history_arrival_label);
        }

        // Without a start location, the direction view keeps whatever it showed before.
        if (request.getStartLocation() != null && directionView != null) {
            ViewUtils.setTextAndVisibility(directionView, request.getStartLocation().getName());
        }

        if (optionsView != null) {
            // The description is HTML, so Html.fromHtml parses it to keep its formatting.
            String optionsDescription = new StationTableOptionDescriptionProvider(getContext(), request).getOptionsDescription();
            ViewUtils.setTextAndVisibility(optionsView, Html.fromHtml(optionsDescription));
        }
    }
}
