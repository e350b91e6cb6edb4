/*
 * Reruns a connection search from a history or favorite entry of stored requests. The click
 * handler ignores data that is not connection request params. It tracks whether a favorite or a
 * plain history entry was chosen, then resets the variant and the VH connection parameter on a new
 * params object. SearchActions then decides from the configuration whether to fill the planner or
 * search.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;

public class ConnectionRequestItemClickListener implements HistoryListRecyclerAdapter.OnHistoryItemClickListener<TalnolorRequestParams> {

    private TalnolorContext talnolorContext;

    public ConnectionRequestItemClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem<TalnolorRequestParams> item) {
        // Items with other param types do nothing here, not even tracking.
        if (!(item.getData() instanceof TalnolorConnectionRequestParams)) {
            return;
        }
        Webbug.trackEvent(item.isFavorite() ? "favorite-connection-selected" : "history-connection-selected");

        // Changes a new params object built from the stored one instead of the history item's own
        // data.
        TalnolorConnectionRequestParams hcrp = new TalnolorConnectionRequestParams((TalnolorConnectionRequestParams) item.getData());
        // The variant comes from the config key DEFREQTYPE, with DEFAULT when the key is unset.
        hcrp.setRequestVariant(TalnolorConfig.getInstance().getString("DEFREQTYPE", "DEFAULT"));
        hcrp.setVHConnectionParameter(null, false);

        SearchActions.callConnectionSearch(talnolorContext, hcrp);
    }

}
