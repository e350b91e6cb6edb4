/*
 * Shows the active connection on the home screen and refreshes it from the network.
 * loadActiveConnection picks the connection through ActiveConnectionUtils. When a detail search
 * can start, the header and a loading state appear, and ActiveConnectionCallback later saves and
 * shows the result; otherwise the found connection, possibly null, is shown at once. Each content
 * update is posted to the UI thread and passes through showConnection, which switches between the
 * connection card and the no-content layout.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestBase;
import de.talnolor.data.request.connection.ConnectionRequestFactory;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.home.adapter.HomeFragmentAdapter;
import de.talnolor.home.utils.ActiveConnectionUtils;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

public class HomeModuleActiveConnectionView extends HomeModuleView implements ModulePauseListener {

    // Connection overview header elements.
    public ConnectionOverviewHeaderView headerView;

    // Connection views.
    public ConnectionView connectionView;
    /**
     * Each child view is looked up by id and may be null, so every access below checks for null
     * first.
     */
    public ProgressBar loadingIndicator;
    public FrameLayout noContentLayout;
    public TextView errorText;
    public LinearLayout contentLayout;

    public HomeModuleActiveConnectionView(Context context) {
        this(context, null);
    }

    /**
     * Static entry used by the inner callback; it only forwards to the instance's UI-thread
     * update.
     */
    public static void updateFromConnection(HomeModuleActiveConnectionView homeModuleActiveConnectionView, Connection connection) {
        homeModuleActiveConnectionView.updateOnUiThread(connection);
    }

    /**
     * Hides the loading indicator in both cases. A null connection shows the no-content layout
     * with the error text, which holds the "none" string set in initViews, and hides the header
     * and card. A non-null connection hides the no-content layout but leaves the header as
     * showHeader set it.
     */
    private void showConnection(Connection connection) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(GONE);
        }

        if (connection != null) {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(GONE);
            }
            if (connectionView != null) {
                connectionView.setConnection(buildConnectionInfo(connection), connection, -1, false, false, null, "HomeFavoriteJourneysJourneyInfo", null);
                connectionView.setVisibility(VISIBLE);
                connectionView.setWalkInfoVisible(false);
                connectionView.setTravelInfosFixLinesCount(2);
            }
        } else {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(VISIBLE);
            }
            if (errorText != null) {
                errorText.setVisibility(VISIBLE);
            }
            if (connectionView != null) {
                connectionView.setVisibility(GONE);
            }
            if (headerView != null) {
                headerView.setVisibility(GONE);
            }
        }

        invalidate();
    }

    @Override
    public void onPause() {
        // Each pause runs a fresh lookup and, when the device is online, a new detail search.
        loadActiveConnection();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentLayout != null) {
            // The height is set only when the width goes from zero to nonzero, so the first real
            // layout fixes it and later width changes keep it.
            if (w != 0 && oldw == 0) {
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.height = HomeFragmentAdapter.getModuleName(getContext(), w);
                contentLayout.setLayoutParams(params);
            }
        }
    }

    public final ConnectionRequest buildConnectionInfo(Connection connection) {
        // Combines the departure date with the destination's arrival time. The request is built
        // with the destination location first and the origin second.
        DateTimeValue dt = connection.getDepartureDate().withTime(connection.getDestination().getArrivalTime());
        return new ConnectionRequest(connection.getDestination().getLocation(), connection.getOrigin().getLocation(), dt);
    }

    public final void initViews() {
        inflateLayout(R.layout.haf_view_home_module_active_connection);

        contentLayout = findViewById(R.id.home_module_favorite_connections_content);
        loadingIndicator = findViewById(R.id.favorite_connection_content_loading);
        headerView = findViewById(R.id.favorite_connection_header);
        if (headerView != null) {
            headerView.markLocationsUnresolved();
        }

        connectionView = findViewById(R.id.favorite_connection_content);
        if (connectionView != null) {
            connectionView.setVisibility(GONE);
        }

        noContentLayout = findViewById(R.id.favorite_connection_layout_no_content);
        if (noContentLayout != null) {
            noContentLayout.setVisibility(VISIBLE);
        }
        errorText = findViewById(R.id.favorite_connection_content_text_error);
        if (errorText != null) {
            errorText.setText(R.string.haf_home_module_activeconnection_none);
            errorText.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns false when there is no connection, the device is offline, or no request can be
     * created. True means a search is running and the callback will update the view.
     */
    public final boolean requestConnectionDetails(Connection connection) {
        if (connection == null || !AppUtils.isDeviceOnline(getContext())) {
            return false;
        }

        ConnectionRequestBase reqBase = ConnectionRequestFactory.createRequest(getContext(), null);
        if (reqBase == null) {
            return false;
        }
        // The callback is added before searchConnection starts, so a listener exists for every
        // outcome of the search.
        reqBase.addCallback(new ActiveConnectionCallback(connection));

        reqBase.searchConnection(connection);

        return true;
    }

    public final void showHeader(Connection connection) {
        if (headerView != null) {
            headerView.setData(buildConnectionInfo(connection));
            headerView.setVisibility(VISIBLE);
        }
    }

    public final void showLoading() {
        if (noContentLayout != null) {
            noContentLayout.setVisibility(VISIBLE);
        }
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(GONE);
        }
        if (connectionView != null) {
            connectionView.setVisibility(GONE);
        }
    }

    /**
     * When a search starts, the header and loading state are shown right away. Otherwise the found
     * connection, or null for the no-content state, is shown directly.
     */
    public final void loadActiveConnection() {
        Connection connection = ActiveConnectionUtils.findActiveConnection();
        if (requestConnectionDetails(connection)) {
            showHeader(connection);
            showLoading();
        } else {
            updateOnUiThread(connection);
        }
    }

    public final void updateOnUiThread(Connection connection) {
        // Posting the work lets callers on any thread, including the request callback through
        // updateFromConnection, update views.
        AppUtils.runOnUiThread(() -> showConnection(connection));
    }

    public HomeModuleActiveConnectionView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HomeModuleActiveConnectionView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }

    /**
     * Every outcome ends in showConnection. Errors and cancellation show the connection found
     * before the search, while a result stores and shows the refreshed one.
     */
    public class ActiveConnectionCallback extends NoOpConnectionListener {

        public final Connection connection;

        public ActiveConnectionCallback(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void onResult(ErrorInfo pErrorInfo) {
            // An error occurred.
            HomeModuleActiveConnectionView.updateFromConnection(HomeModuleActiveConnectionView.this, connection);
        }

        @Override
        public void onSearchRequested(Connection c, ConnectionList cl) {
            // Storing the refreshed connection before showing it lets later lookups through
            // ActiveConnectionUtils return it.
            ActiveConnectionUtils.saveActiveConnection(c);
            HomeModuleActiveConnectionView.updateFromConnection(HomeModuleActiveConnectionView.this, c);
        }

        @Override
        public void onCancel() {
            HomeModuleActiveConnectionView.updateFromConnection(HomeModuleActiveConnectionView.this, connection);
        }
    }
}
