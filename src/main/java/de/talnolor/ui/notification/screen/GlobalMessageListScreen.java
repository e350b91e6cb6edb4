/*
 * Shows the global list of push messages through a GlobalMessageList view model, which calls back
 * into this screen through its UIHelper interface. The view is inflated and bound once, then
 * reused. Becoming visible tracks the screen, refreshes the list and arms a pending mark-read. The
 * next hide, whether through the visibility hint or onHide, marks all messages read once. onShow
 * and onHide start and stop the view model's update listening. Every UIHelper callback is posted
 * to the main-thread handler that comes from PushBaseScreen.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafScreenGlobalMessagesBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.viewmodel.GlobalMessageList;

public class GlobalMessageListScreen extends PushBaseScreen implements GlobalMessageList.UIHelper {
    HafScreenGlobalMessagesBinding binding;
    private View rootView;
    private boolean pendingMarkRead = false;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private GlobalMessageList viewModel;

    public GlobalMessageListScreen(TalnolorContext context, TalnolorView backScreen, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super(context, backScreen);
        this.refreshListener = refreshListener;
        setTitle(getContext().getResources().getString(R.string.haf_text_push_messages));
        viewModel = new GlobalMessageList(getContext(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the same view and binding, so the model is bound only once for the
        // life of this screen.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_global_messages, container, false);
            binding = HafScreenGlobalMessagesBinding.bind(rootView);
            binding.setModel(viewModel);
            SwipeRefreshLayout swipeLayout = rootView.findViewById(R.id.swipe_refresh);
            // When the layout has no swipe refresh view, the supplied refresh listener is simply
            // not attached.
            if (swipeLayout != null) {
                swipeLayout.setOnRefreshListener(refreshListener);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Webbug.trackScreen(getActivity(), "pushcenter-history");
            // Arms the mark-read so that the next hide marks everything read.
            pendingMarkRead = true;
            viewModel.update(true);
        } else {
            layoutTabletContent();
        }
    }

    private void layoutTabletContent() {
        // The flag is cleared before marking, so when both a hidden hint and onHide follow a
        // single show, the messages are marked read only once.
        if (pendingMarkRead) {
            pendingMarkRead = false;
            viewModel.markAllMessagesRead();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        viewModel.startListenForUpdates();
    }

    @Override
    public void onHide() {
        super.onHide();
        viewModel.stopListenForUpdates();
        layoutTabletContent();
    }

    public void update() {
        viewModel.update(false);
    }

    @Override
    public void showConnectionOverview(PushAbo pushAbo, ConnectionRequest connectionRequestParams) {
        // Posting to the main-looper handler makes the runnable run later on the main thread,
        // whatever thread calls this.
        handler.post(new GlobalMessageConnectionOverviewRunnable(this, pushAbo, connectionRequestParams));
    }

    @Override
    public void showConnectionDetails(Connection connection, ConnectionRequest reqParams) {
        handler.post(new GlobalMessageConnectionDetailsRunnable(this, connection, reqParams));
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        handler.post(new GlobalMessageRefreshingRunnable(this, isRefreshing));
    }
}
