/*
 * Reruns a station table search from a history or favorite entry of stored requests. Data that is
 * not station table params is ignored, and only favorites send a tracking event. A new params
 * object with its date cleared then goes through SearchActions, which applies the configured fill
 * or search behaviour.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;

public class StationTableRequestItemClickListener implements HistoryListRecyclerAdapter.OnHistoryItemClickListener<TalnolorRequestParams> {

    private TalnolorContext talnolorContext;

    public StationTableRequestItemClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem<TalnolorRequestParams> item) {
        if (!(item.getData() instanceof TalnolorStationTableRequestParams)) {
            return;
        }

        // Plain history entries send no tracking event here, unlike the connection request
        // listener.
        if (item.isFavorite()) {
            Webbug.trackEvent("use-favorite");
        }

        TalnolorStationTableRequestParams stp = new TalnolorStationTableRequestParams((TalnolorStationTableRequestParams) item.getData());
        // Only the date is cleared and the stored direction is kept, whereas RelationClickListener
        // also forces departure.
        stp.setDate(null);
        SearchActions.callStationTableSearch(talnolorContext.getAppCompatActivity(), talnolorContext.getTalnolorViewNavigation(), talnolorContext.getPermissionCheckObservable(), stp);
    }
}
