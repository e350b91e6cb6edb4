/*
 * Shows one saved connection request as a page: the header displays the request, and the body
 * shows either the first connection found for it, an error text over a no-content area, or a
 * loading view. onCreateView builds the view hierarchy once and then starts the search through the
 * connection loader; ConnectionResultCallback reports back, and every outcome ends in
 * updateStatusViews on the UI thread. Tapping the page runs the remove callback, then loads the
 * connection group configuration behind a cancelable wait dialog before opening the full
 * connection screen. measureFavoriteHeight computes the page height up front from a throwaway
 * inflated layout.
 */
package de.talnolor.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.config.OnlineAppConfiguration;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.dummy.DummyData;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionSearchListener;
import de.talnolor.data.request.connection.NoOpConnectionListener;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.home.HomeModule;
import de.talnolor.home.utils.ConnectionLoader;
import de.talnolor.ui.planner.screen.ConnectionScreenFactory;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.JavaResultCallback;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.UiUtils;

import kotlin.Unit;

import kotlinx.coroutines.Job;

public class FavoriteConnectionFragment extends Fragment {
    public final ConnectionLoader connectionLoader;
    public final ViewNavigation screenNavigator;
    public final ConnectionRequest request;
    public final HomeModule.Callback removeCallback;
    /**
     * True only until the first startConnectionLoad call, which hands it to the loader once.
     */
    public boolean firstLoad;
    /**
     * Cached so later onCreateView calls return the same views without inflating again or starting
     * another load.
     */
    public ViewGroup rootView;
    public ConnectionView connectionView;
    public FrameLayout noContentLayout;
    public View loadingView;
    public TextView errorText;
    /**
     * Job of the running configuration load, or null when none runs; cleared on success, on
     * failure and when the dialog is cancelled.
     */
    public Job loadJob;

    /**
     * Creates a favorite connection fragment with given connection request
     *
     * @param screenNavigator    current app screen navigation
     * @param request            the connection request
     * @param removeCallback     called when the page is clicked
     * @param connectionLoader   the connection loader
     * @param firstAutoUpdateRun flag passed to the connection loader on the first load
     */
    public FavoriteConnectionFragment(ViewNavigation screenNavigator, ConnectionRequest request, HomeModule.Callback removeCallback, ConnectionLoader connectionLoader, boolean firstAutoUpdateRun) {
        this.screenNavigator = screenNavigator;
        this.request = request;
        this.removeCallback = removeCallback;
        this.connectionLoader = connectionLoader;
        firstLoad = firstAutoUpdateRun;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Returns the height of a favorite connection page
     *
     * @param context       A context
     * @param widthSpecSize the exact width to measure the connection view with
     * @return The height of a favorite connection page in px
     */
    @SuppressLint("InflateParams")
    public static int measureFavoriteHeight(@NonNull Context context, int widthSpecSize) {
        int height;
        // Inflated without a parent because the layout is only measured, never attached.
        LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.haf_fragment_favorite_connection_page, null);
        ConnectionOverviewHeaderView header = content.findViewById(R.id.favorite_connection_header);
        if (header != null) {
            // The header is measured with no size limits, so its own preferred height is used.
            header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = header.getMeasuredHeight();
        } else {
            height = 0;
        }

        // Adds the divider below the header; the resource dimension in px is truncated to an int.
        height += (int) context.getResources().getDimension(R.dimen.haf_divider_height_normal);

        ConnectionView connectionView = content.findViewById(R.id.favorite_connection_content);
        if (connectionView != null) {
            connectionView.setVisibility(View.VISIBLE);
            // Dummy trip data fills the view so that it measures like a real connection.
            connectionView.setConnection(null, DummyData.getDummyTrip());
            // Two fixed travel info lines and hidden walk info match what updateStatusViews
            // applies when a connection is shown, so the measured height matches the displayed
            // page.
            connectionView.setTravelInfosFixLinesCount(2);
            connectionView.setWalkInfoVisible(false);
            connectionView.setLayoutDirection(connectionView.getLayoutDirection());
            // Width is exact so that text wraps as on the real page; the height stays
            // unconstrained.
            connectionView.measure(View.MeasureSpec.makeMeasureSpec(widthSpecSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += connectionView.getMeasuredHeight();
        }

        // Result is header height plus divider plus connection view height; a header or content
        // view missing from the layout adds 0.
        return height;
    }

    /**
     * Runs when the wait dialog is cancelled; stops the configuration load if it is still running.
     */
    private void cancelLoad(DialogInterface d) {
        if (loadJob != null) {
            loadJob.cancel(null);
            loadJob = null;
        }
    }

    /**
     * posts (on the UI thread) whether or not connection data available
     *
     * @param connectionAvailable indicator for connection data availability
     * @param status              the status text to show
     */
    public final void postStatusUpdate(final boolean connectionAvailable, CharSequence status) {
        // Posts the update so it can be called from any thread while the view changes happen on
        // the UI thread.
        AppUtils.runOnUiThread(() -> updateStatusViews(connectionAvailable, status));
    }

    private void updateStatusViews(final boolean connectionAvailable, CharSequence status) {
        // The loading view is hidden for every outcome, success or error; each view may be absent
        // from the layout, hence the null checks.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (connectionAvailable) {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }
            if (connectionView != null) {
                connectionView.setVisibility(View.VISIBLE);
                // Reapplies the same walk info and line count settings that measureFavoriteHeight
                // uses.
                connectionView.setWalkInfoVisible(false);
                connectionView.setTravelInfosFixLinesCount(2);
            }
        } else {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            if (errorText != null) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(status);
            }
            if (connectionView != null) {
                connectionView.setVisibility(View.GONE);
            }
        }
    }

    public final void loadConnectionAndOpen() {
        // The dialog is cancelable and its cancel listener stops loadJob, so the user can stop
        // waiting.
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.haf_universallink_wait)
                .setCancelable(true)
                .setOnCancelListener(this::cancelLoad)
                .show();

        // The connection screen is opened only after this configuration step has succeeded.
        loadJob = OnlineAppConfiguration.getInstance().launchEnsureConGroupConfigurations(requireContext(), this, new JavaResultCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                dialog.dismiss();
                loadJob = null;
                TalnolorViewFragment connectionScreen = ConnectionScreenFactory.createRequestScreen(request, false);
                screenNavigator.show(connectionScreen, 7);
            }

            @Override
            public void onFailure(Throwable  e) {
                dialog.dismiss();
                loadJob = null;
                // On failure the exception message is shown as a long toast after the dialog is
                // dismissed, and no screen is opened.
                UiUtils.showToast(requireContext(), e.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * starts the connection request for this page
     */
    public void startConnectionLoad() {
        // firstLoad is read for this call and then cleared, so any later load passes false.
        connectionLoader.load(request, new ConnectionResultCallback(), getContext(), firstLoad);
        firstLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_fragment_favorite_connection_page, container, false);
            // A click on the page goes through ContentClickListener, which opens the connection.
            rootView.setOnClickListener(new ContentClickListener());
            ConnectionOverviewHeaderView headerView = rootView.findViewById(R.id.favorite_connection_header);
            if (headerView != null) {
                headerView.markLocationsUnresolved();
                // Header data comes from the request itself, so it can be shown before any search
                // result.
                headerView.setData(request);
            }
            connectionView = rootView.findViewById(R.id.favorite_connection_content);
            noContentLayout = rootView.findViewById(R.id.favorite_connection_layout_no_content);
            if (noContentLayout != null) {
                // Initial state: no-content area and loading view visible until a result or error
                // arrives.
                noContentLayout.setVisibility(View.VISIBLE);
            }
            loadingView = rootView.findViewById(R.id.favorite_connection_content_loading);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            errorText = rootView.findViewById(R.id.favorite_connection_content_text_error);
            // The load starts only on the first onCreateView, together with the one-time
            // inflation.
            startConnectionLoad();
        }
        return rootView;
    }

    public class ConnectionResultCallback extends NoOpConnectionListener {

        @Override
        public void onResult(ErrorInfo errorInfo) {
            // isAdded guards requireContext, which throws when the fragment is not attached.
            if (isAdded()) {
                postStatusUpdate(false, ErrorMessageFormatter.formatErrorForOutput(requireContext(), errorInfo));
            }
        }

        @Override
        public void onRefreshSingleRequested(ConnectionSearchListener.ConnectionSearchAction action, ConnectionList cg) {
            // Single refresh results go through the same handling as any connection list.
            handleResult(cg);
        }

        public final void handleResult(final ConnectionList result) {
            // A null result or a detached fragment is ignored, which leaves the loading view
            // visible.
            if (result == null || !isAdded())
                return;
            // An empty list is reported through onResult with the no-connection text, so it
            // appears like any other error.
            if (result.getConnectionCount() < 1) {
                onResult(new ErrorInfo(requireContext().getString(R.string.haf_no_connection)));
                return;
            }
            AppUtils.runOnUiThread(() -> showConnection(result));
        }

        private void showConnection(ConnectionList result) {
            // Only the first connection of the list is shown.
            connectionView.setConnection(result.getRequest(), result.getConnection(0), -1, result.getRequest().isSotRequest(), false, null, "HomeFavoriteJourneysJourneyInfo", null);
            // Switches the page to the connection view once the connection has been set.
            postStatusUpdate(true, "");
        }

        @Override
        public void onCancel() {
            if (isAdded()) {
                // A cancelled search shows the cancellation text in the error view.
                postStatusUpdate(false, getString(R.string.haf_search_cancelled));
            }
        }
    }

    public class ContentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The remove callback is optional and runs before the wait dialog opens.
            if (removeCallback != null) {
                removeCallback.onAction();
            }
            loadConnectionAndOpen();
        }
    }
}
