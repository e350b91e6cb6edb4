/*
 * Shows the messages of a single push subscription, which is loaded by its id. getType maps the
 * subscription's class to a number. That number picks the title, the tracking name and the edit
 * screen. Leaving the screen, through the back callback or through onHide, marks all messages
 * read. onShow also refreshes the list and starts listening for updates, and onHide stops it. The
 * edit menu action and the view-model callbacks all post runnables to the main-thread handler of
 * PushBaseScreen.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafScreenMessagesBinding;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.viewmodel.MessageList;

public class MessageListScreen extends PushBaseScreen implements MessageList.UIHelper {
    private View rootView;

    private PushAbo pushAbo;
    TalnolorView parentScreen;

    private MessageList viewModel;

    public MessageListScreen(TalnolorContext context, TalnolorView parentScreen, String pushId) {
        super(context, parentScreen);
        this.parentScreen = parentScreen;

        // If no subscription is found, getType yields 0 through the instanceof checks, so the
        // default title and tracking name are used and the edit action does nothing.
        pushAbo = MessageList.loadAbo(pushId);

        int pushType = getType(pushAbo);

        int titleRessource;
        // For example, a ConnectionPushAbo gives type 2 and the connection title; a journey (1) or
        // region (4) subscription falls to the general messages title.
        switch (pushType) {
            case 2:
                titleRessource = R.string.haf_title_push_messages_connection;
                break;
            case 3:
                titleRessource = R.string.haf_title_push_messages_intervall;
                break;
            default:
                titleRessource = R.string.haf_text_push_messages;
        }

        setTitle(getContext().getResources().getString(titleRessource));

        viewModel = new MessageList(context.getContext(), pushId, this);

        // The back callback marks all messages read when the user navigates back from this screen.
        setBackScreen(parentScreen, this::setupToolbar);
        addDefaultMenuActions();
        // The edit action is added when a non-connection subscription exists, or when single push
        // settings are not hidden. A connection subscription with hiding on gets no action, and
        // neither does a missing subscription with hiding on.
        if ((pushAbo != null && getType(pushAbo) != 2)
                || !TalnolorConfig.getInstance().isHideSinglePushSettings()) {
            addSimpleMenuAction(R.string.haf_text_push_edit, 0, this::layoutTabletContent);
        }
    }

    private void setupToolbar() {
        viewModel.markAllMessagesRead();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_messages, container, false);
            HafScreenMessagesBinding binding = HafScreenMessagesBinding.bind(rootView);
            binding.setModel(viewModel);
        }
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The screen is tracked on every show, not only the first one.
        applyHomeAsUpResId(getType(pushAbo));
        viewModel.update();
        viewModel.startListenForUpdates();
    }

    @Override
    public void onHide() {
        super.onHide();
        viewModel.stopListenForUpdates();
        // Marking read on hide covers leaving the screen by any route other than the back
        // callback.
        viewModel.markAllMessagesRead();
    }

    @Override
    public void showConnectionOverview(PushAbo pushAbo, ConnectionRequest connectionRequestParams) {
        handler.post(new MessageConnectionOverviewRunnable(this, pushAbo, connectionRequestParams));
    }

    @Override
    public void showConnectionDetails(Connection connection, ConnectionRequest reqParams) {
        handler.post(new MessageConnectionDetailsRunnable(this, connection, reqParams));
    }

    @Override
    public void closeMessageList() {
        handler.post(new CloseMessageListRunnable(this));
    }

    public void showEditSinglePushAbo(PushAbo push) {
        handler.post(new EditSinglePushAboRunnable(this, push));
    }

    public void showEditIntervalPushAbo(PushAbo push) {
        handler.post(new EditIntervalPushAboRunnable(this, push));
    }

    public void showEditRegionPushAbo(PushAbo push) {
        handler.post(new EditRegionPushAboRunnable(this, push));
    }

    private void applyHomeAsUpResId(int pushAboType) {
        String trackName;
        // Only connection (2) and interval (3) get their own tracking names; every other type,
        // including 0, is tracked as the general messages screen.
        switch (pushAboType) {
            case 2:
                trackName = "pushcenter-tripalarm-messages";
                break;
            case 3:
                trackName = "pushcenter-commuteralarm-messages";
                break;
            default:
                trackName = "pushcenter-messages";
                break;
        }

        Webbug.trackScreen(getActivity(), trackName);
    }

    private void layoutTabletContent() {
        int type = getType(pushAbo);
        // Journey and connection subscriptions share the single-subscription editor; type 0
        // matches no case, so nothing is opened.
        switch (type) {
            case 1:
            case 2:
                this.showEditSinglePushAbo(pushAbo);
                break;
            case 3:
                this.showEditIntervalPushAbo(pushAbo);
                break;
            case 4:
                this.showEditRegionPushAbo(pushAbo);
                break;
        }
    }

    /**
     * The subscription's type number: 1 journey, 2 connection, 3 interval, 4 region, 0 none.
     */
    private static int getType(PushAbo abo) {
        if (abo instanceof JourneyPushAbo) {
            return 1;
        } else if (abo instanceof ConnectionPushAbo) {
            return 2;
        } else if (abo instanceof IntervalPushAbo) {
            return 3;
        } else if (abo instanceof RegionPushAbo) {
            return 4;
        }
        return 0;
    }
}
