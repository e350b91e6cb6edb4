/*
 * Shows one saved connection request as a page: a header built from the request and, below it, the
 * next matching connection, loaded asynchronously after the view is created. The static
 * getFragmentHeight inflates the same layout off-screen with a dummy trip to predict the page
 * height for a width, caching it across all instances. An instance gets its request from the
 * three-argument constructor or, when recreated, from the serialized arguments in onCreate;
 * onCreateView then fills the header, shows the loading state and starts loadConnections. Listener
 * callbacks switch the views to the connection or an error on the UI thread, and a click on the
 * page reports tracking and opens the request screen.
 */
package de.talnolor.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.dummy.DummyData;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionSearchListener;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.home.HomeModule;
import de.talnolor.home.utils.ConnectionLoader;
import de.talnolor.ui.planner.screen.ConnectionScreenFactory;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.MemoryLeakFragmentCounter;

public class FavoriteConnectionPageFragment extends Fragment {

    /**
     * Computed per width and shared by all instances. 0 means "not measured yet"; the height is
     * measured again when usedWidth differs from the width it was cached for.
     */
    private static int cachedHeight;
    private static int cachedWidth;

    @SuppressLint("InflateParams")
    public static int getFragmentHeight(Context context, int usedWidth) {
        // A zero cached height counts as unmeasured, so a layout that measures to 0 is inflated
        // again on every call; otherwise the same width returns the cache, and a new width, e.g.
        // 720 then 1080, measures again and replaces both values.
        if (cachedHeight == 0 || cachedWidth != usedWidth) {
            int fullHeaderHeight = 0;
            int fullHeight = 0;
            LinearLayout fragmentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.haf_fragment_favorite_connection_page, null);
            ConnectionOverviewHeaderView headerView = (ConnectionOverviewHeaderView) fragmentLayout.findViewById(de.talnolor.common.R.id.favorite_connection_header);
            if (headerView != null) {
                headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                fullHeaderHeight = headerView.getMeasuredHeight();
            }
            // getDimension returns a float pixel size and the sum is truncated, so a 48 px header
            // plus a 1.5 px divider gives 49.
            fullHeight = (int) (fullHeaderHeight + context.getResources().getDimension(de.talnolor.style.R.dimen.haf_divider_height_normal));
            ConnectionView connectionView = (ConnectionView) fragmentLayout.findViewById(de.talnolor.common.R.id.favorite_connection_content);
            if (connectionView != null) {
                connectionView.setVisibility(View.VISIBLE);
                // A dummy trip fills the connection view so the measurement covers a populated row
                // rather than an empty one; the view is then measured at exactly usedWidth with
                // unbounded height, while the header above was measured with no constraint at all.
                connectionView.setConnection(null, DummyData.getDummyTrip());
                connectionView.measure(View.MeasureSpec.makeMeasureSpec(usedWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                fullHeight += connectionView.getMeasuredHeight();
            }
            cachedHeight = fullHeight;
            cachedWidth = usedWidth;
        }
        return cachedHeight;
    }


    private HomeModule.TrackingListener trackingListener;
    private ConnectionOverviewHeaderView headerView;
    ConnectionView connectionView;
    TextView errorView;
    private ViewGroup rootView;
    View loadingView;
    FrameLayout noContentLayout;
    private TalnolorConnectionRequestParams requestParams;

    private TalnolorContext talnolorContext;

    /**
     * Every instance is registered here, including those from the three-argument constructor,
     * which calls this one; on its own this constructor leaves the request, context and tracking
     * listener unset.
     */
    public FavoriteConnectionPageFragment() {
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * The request is also kept in the arguments, so a fragment that the system recreates keeps it.
     */
    public FavoriteConnectionPageFragment(TalnolorContext talnolorContext, TalnolorConnectionRequestParams favoriteConnection, HomeModule.TrackingListener trackingListener) {
        this();
        this.talnolorContext = talnolorContext;
        this.requestParams = favoriteConnection;
        this.trackingListener = trackingListener;
        Bundle args = new Bundle();
        // onCreate reads this string back through ByteArrayTools.stringToMap, so serialize and
        // that parser must agree on the format; trackingListener is not stored, so a recreated
        // fragment has none.
        args.putString("requestParams", favoriteConnection.serialize());
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A recreated fragment takes the hosting activity as its TalnolorContext.
        if (context instanceof TalnolorContext) {
            talnolorContext = (TalnolorContext) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fragment built without parameters parses the arguments; one built with the full
        // constructor already holds the object.
        if (requestParams == null && getArguments() != null) {
            requestParams = new TalnolorConnectionRequestParams(ByteArrayTools.stringToMap(getArguments().getString("requestParams")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the fragment's view is created again the
        // same tree is returned and neither the header fill nor the search runs a second time.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_fragment_favorite_connection_page, container, false);
            if (rootView != null) {
                rootView.setOnClickListener(new TrackingClickListener());
            }
            headerView = (ConnectionOverviewHeaderView) rootView.findViewById(de.talnolor.common.R.id.favorite_connection_header);
            if (headerView != null) {
                headerView.markLocationsUnresolved();
                headerView.setData(toRequest(requestParams));
            }
            connectionView = (ConnectionView) rootView.findViewById(de.talnolor.common.R.id.favorite_connection_content);
            noContentLayout = (FrameLayout) rootView.findViewById(de.talnolor.common.R.id.favorite_connection_layout_no_content);
            if (noContentLayout != null) {
                // Until a listener callback arrives, the no-content layout and loading indicator
                // are shown; the connection and error views keep the visibility the layout gives
                // them.
                noContentLayout.setVisibility(View.VISIBLE);
            }
            loadingView = rootView.findViewById(de.talnolor.common.R.id.favorite_connection_content_loading);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            errorView = (TextView) rootView.findViewById(de.talnolor.common.R.id.favorite_connection_content_text_error);
            loadConnections();
        }
        return rootView;
    }

    private void loadConnections() {
        // Works on a copy so requestParams keeps its original counts and flags for the header and
        // openOverviewScreen; only one forward connection is requested, without polyline or pass
        // list, since showConnections displays just the first result.
        TalnolorConnectionRequestParams request = new TalnolorConnectionRequestParams(requestParams);
        request.setNumberConnectionsBack(0);
        request.setNumberConnectionsForward(1);
        request.setGetPolyline(false);
        request.setGetPasslist(false);

        new ConnectionLoader().load(toRequest(request), new SearchRequestListener(), talnolorContext.getContext(), true);
    }

    /**
     * The older request model shares the request string format, so it is read back as a
     * ConnectionRequest.
     */
    private static ConnectionRequest toRequest(TalnolorConnectionRequestParams params) {
        return BaseRequest.parseTyped(ConnectionRequest.class, params.serialize());
    }

    final void showError(boolean showTextErrorOnly, String message) {
        // Both branches below first set the message text and hide the loading indicator and
        // no-content layout, all inside the UI-thread runnable.
        AppUtils.runOnUiThread(() -> {
            if (errorView != null) {
                errorView.setText(message);
            }

            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // With true the connection view stays visible and the error text is hidden, so the
            // message is set but not shown; with false, which the listener passes, the error text
            // replaces the connection view.
            if (showTextErrorOnly) {
                if (connectionView != null) {
                    connectionView.setVisibility(View.VISIBLE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            } else {
                if (connectionView != null) {
                    connectionView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //<editor-fold default state="collapsed" desc="Listener">
    class SearchRequestListener extends NoOpConnectionListener {
        /**
         * Only three callbacks are overridden and the rest keep NoOpConnectionListener's
         * behaviour; the search result arrives here.
         */
        @Override
        public void onRefreshSingleRequested(ConnectionSearchListener.ConnectionSearchAction action, ConnectionList result) {
            showConnections(result);
        }

        @Override
        public void onResult(ErrorInfo error) {
            // Any onResult call is treated as a failure, and its ErrorInfo is turned into a user
            // message by ErrorMessageFormatter.
            showError(false, ErrorMessageFormatter.formatErrorForOutput(talnolorContext.getContext(), error));
        }

        @Override
        public void onCancel() {
            showError(false, talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_search_cancelled));
        }

        private void showConnections(final ConnectionList connections) {
            // A null or empty result changes nothing, so the loading indicator and no-content
            // layout stay visible.
            if (connections != null && connections.getConnectionCount() >= 1) {
                AppUtils.runOnUiThread(() -> {
                    if (connectionView != null) {
                        // The connection is set before the view is made visible, and only
                        // connection 0 is shown, matching the single forward connection
                        // loadConnections requests.
                        connectionView.setConnection(null, connections.getConnection(0));
                    }

                    if (noContentLayout != null) {
                        noContentLayout.setVisibility(View.GONE);
                    }

                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }

                    if (connectionView != null) {
                        connectionView.setVisibility(View.VISIBLE);
                    }

                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    class TrackingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // trackingListener is null on a recreated fragment because it is not kept in the
            // arguments, so tracking is skipped then while navigation still happens.
            if (trackingListener != null) {
                trackingListener.onTrackModule();
            }

            // create and start search
            openOverviewScreen();
        }
    }
    //</editor-fold>

    private void openOverviewScreen() {
        // Uses the stored full params, not the trimmed copy from loadConnections; the request
        // screen runs the search.
        TalnolorViewFragment screen = ConnectionScreenFactory.createRequestScreen(toRequest(requestParams), false);
        ViewNavigationKt.getViewNavigation(this).show(screen, 7);
    }
}
