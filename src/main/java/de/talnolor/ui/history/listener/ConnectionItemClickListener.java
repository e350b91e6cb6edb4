/*
 * Opens the details screen for a connection chosen from the trip history, after sending a tracking
 * event. The click handler builds the screen from the item's connection and pushes it through the
 * activity's screen state. Only when the device is online does it attach a lifecycle observer, so
 * the reload waits until the screen has been created.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Connection;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;

public class ConnectionItemClickListener implements HistoryListRecyclerAdapter.OnHistoryItemClickListener<Connection> {

    /**
     * Supplies the activity and Android context for each click.
     */
    private TalnolorContext talnolorContext;

    public ConnectionItemClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem<Connection> item) {
        Webbug.trackEvent("mytrips-selected");
        Connection conn = item.getData();

        // The screen is built from the item's stored connection. The next line casts the activity
        // to ScreenStateProvider, so an activity without that interface throws ClassCastException.
        final ConnectionDetailsScreen cds = new ConnectionDetailsScreen.ConnectionDetailsBuilder(talnolorContext.getAppCompatActivity(), conn).build();
        ((ScreenStateProvider) talnolorContext.getAppCompatActivity()).getScreenState().navigateTo(cds, null, 7);

        // Offline, no reload is requested, and the screen keeps the connection it was built with.
        if (AppUtils.isDeviceOnline(talnolorContext.getContext())) {
            // The screen reloads its connection once it is created.
            cds.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onCreate(@NonNull LifecycleOwner owner) {
                    cds.reloadConnection();
                }
            });
        }
    }
}
