package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Connection;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.connection.ConnectionRequestServiceFactory;
import de.talnolor.framework.TalnolorView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;

/**
 * Opens the details screen for a connection saved in the trip history.
 */
public class ConnectionItemClickListener implements HistoryListRecyclerAdapter.OnHistoryItemClickListener<Connection> {

    private TalnolorContext talnolorContext;

    public ConnectionItemClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem<Connection> item) {
        Webbug.trackEvent("mytrips-selected");
        Connection conn = item.getData();

        TalnolorView currentScreen = talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true);

        final ConnectionDetailsScreen cds = new ConnectionDetailsScreen(talnolorContext, currentScreen, conn, null,
                ConnectionRequestServiceFactory.createService(talnolorContext.getContext(), null), false);
        // The screen is shown first, so the saved connection is visible even offline; it is
        // refreshed only when the device reports being online.
        talnolorContext.getTalnolorViewNavigation().showView(cds, currentScreen, 7);

        if (AppUtils.isDeviceOnline(talnolorContext.getContext())) {
            cds.refreshConnection();
        }
    }
}
