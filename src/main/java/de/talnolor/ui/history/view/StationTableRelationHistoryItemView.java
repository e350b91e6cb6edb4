/*
 * Renders one stored station table query in a history list: a departure or arrival label, the
 * station name, and a description of the query options. It fills the same base-view slots as the
 * connection entry view, with its own layout and station icons, and deletion goes through
 * Relations on the stored params. Unlike the connection view, it checks each text field for null
 * before writing, so a layout that lacks one of them still binds.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.utils.StationTableOptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

public class StationTableRelationHistoryItemView extends RelationHistoryItemView {


    private TextView titleText;
    private TextView directionText;
    private TextView optionsText;

    public StationTableRelationHistoryItemView(Context context) {
        this(context, null);
    }

    public StationTableRelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationTableRelationHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViews() {
        super.findViews();
        titleText = (TextView) findViewById(R.id.text_history_item_title);
        directionText = (TextView) findViewById(R.id.text_history_item_direction);
        optionsText = (TextView) findViewById(R.id.text_history_item_options);
    }

    @Override
    public void onFavoriteClick(View view) {

    }

    @Override
    public void onDelete() {
        Relations.delete(item.getData());
    }

    @Override
    public void setHistoryItem(@NonNull HistoryItem<TalnolorRequestParams> item) {
        // Called first so the icon and download duration refresh. Below, the item is read from the
        // parameter rather than from the field.
        super.setHistoryItem(item);
        // The item's data must be TalnolorStationTableRequestParams; any other type throws
        // ClassCastException.
        TalnolorStationTableRequestParams stationTableRequestParams = (TalnolorStationTableRequestParams) item.getData();
        if (titleText != null) {
            // isDepart true picks the departure label; false picks the arrival label.
            titleText.setText(stationTableRequestParams.isDepart() ? R.string.haf_history_departure_label : R.string.haf_history_arrival_label);
        }
        // The field shows the start station's name; if there is no start station, it keeps its
        // previous text.
        if (stationTableRequestParams.getStart() != null && directionText != null) {
            ViewUtils.setTextAndVisibility(directionText, stationTableRequestParams.getStart().getName());
        }
        if (optionsText != null) {
            // The provider reads the request model; the stored params convert through their
            // shared serialized form.
            StationTableOptionDescriptionProvider descriptionProvider = new StationTableOptionDescriptionProvider(getContext(),
                    BaseRequest.parseTyped(StationTableRequest.class, stationTableRequestParams.serialize()));
            String optionsString = descriptionProvider.getOptionsDescription();
            // Html.fromHtml turns markup in the option description into styled text.
            ViewUtils.setTextAndVisibility(optionsText, Html.fromHtml(optionsString));

        }


    }

    @Override
    protected int getLayoutId() {
        return de.talnolor.android.R.layout.haf_view_stationtable_relation_history_item;
    }

    @Override
    protected int getIconId(boolean withReply) {
        // withReply is true when the relation has a stored request, which picks the sync station
        // icon; otherwise the offline one is used.
        return withReply ? de.talnolor.android.R.drawable.haf_ic_sync_station : de.talnolor.android.R.drawable.haf_ic_offline_station;
    }

}
