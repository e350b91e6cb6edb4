/*
 * Map screen for navigating a connection. It extends BasicMapScreen with a NavigateMapContent body
 * and a hidden details action that opens a detail screen for the connection. Construction chooses
 * preview or live mode, and onCreateView fits the content margins and the bottom map padding.
 * onStart shows the action where it applies and hands the screen to NavigationManagerProvider with
 * a MapNavigationManagerCallback. Each map data load also gets a ContentRefreshCallback, which
 * passes the content's connection back into it once the data has arrived.
 */
package de.talnolor.navigation.map;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.MenuAction;
import de.talnolor.maps.MapLoadingCallback;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.view.BasicMapFooterView;
import de.talnolor.maps.view.BasicMapHeaderView;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.notification.net.RestoredConnectionHolder;
import de.talnolor.ui.planner.ConnectionRepresentation;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public class NavigationMapScreen extends BasicMapScreen {

    /**
     * The parent view given at construction. The details action reuses it when it already
     * represents the same connection.
     */
    private final TalnolorView navigationView;
    private MenuAction detailsAction;

    public NavigationMapScreen(TalnolorContext context, TalnolorView parentView) {
        // Preview mode: no connection is handed to the content here, and
        // updateConnectionForSwipePreview can supply one later.
        this(context, parentView, null, true);
    }

    public NavigationMapScreen(TalnolorContext context, TalnolorView parentView, Connection connection) {
        this(context, parentView, connection, false);
    }

    /**
     * Both convenience constructors end here. This delegates with no title, a new
     * NavigateMapContent and no header or footer, then sets the title. The connection goes to the
     * content only outside preview mode.
     */
    private NavigationMapScreen(TalnolorContext context, TalnolorView parentView, Connection connection,
                                boolean previewMode) {
        this(null, context, parentView, new NavigateMapContent(context.getContext()), null, null);
        setTitle(getContext().getString(R.string.haf_details_navigate));

        if (connection != null && !previewMode) {
            ((NavigateMapContent) contentLayout).a(connection);
        }
    }

    public NavigationMapScreen(@Nullable String title, TalnolorContext context, TalnolorView parentView, NavigateMapContent content, BasicMapHeaderView headerView, BasicMapFooterView footerView) {
        super(title, context, parentView, content, headerView, footerView);

        navigationView = parentView;

        addDefaultMenuActions();
        // Back navigation returns to the parent view.
        setBackScreen(parentView);

        // Added hidden, with setupToolbar as its handler. layoutTabletContent decides during
        // onStart whether it becomes visible.
        detailsAction = addSimpleMenuAction(R.string.haf_navigation_action_details, de.talnolor.android.R.drawable.haf_action_connection, 0, this::setupToolbar)
                .setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Content margins are cleared to zero, but only when the layout params carry margins at
        // all.
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
        }
        contentLayout.setTag(null);

        Resources resources = getContext().getResources();
        // The bottom map padding is the sum of the collapsed card height and the card indicator
        // height resources.
        setMapPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default) + resources.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, which re-enables the details action after setupToolbar disabled it.
        layoutTabletContent();

        // The screen is registered again with a new MapNavigationManagerCallback each time it
        // starts.
        NavigationManagerProvider.provide(this, new MapNavigationManagerCallback(this));
    }

    @Override
    public LoadingCallback createConnectionMapDataLoadingCallback(@Nullable ConSection selectedSection) {
        LoadingCallback processor = super.createConnectionMapDataLoadingCallback(selectedSection);
        // The content refresh runs in addition to whatever the callback built by the base class
        // does.
        processor.setAdditionalCallback(new ContentRefreshCallback());
        return processor;
    }

    /**
     * Passes a connection to the content through a(connection) without leaving preview mode.
     */
    public void updateConnectionForSwipePreview(Connection connection) {
        ((NavigateMapContent) contentLayout).a(connection);
    }

    private void layoutTabletContent() {
        detailsAction.setEnabled(true);
        // The action is enabled in every case but made visible only when the screen has no parent
        // view and its content is a NavigateMapContent.
        if (getParentView() == null && contentLayout instanceof NavigateMapContent) {
            detailsAction.setVisible(true);
        }
    }

    private void setupToolbar() {
        if (contentLayout instanceof NavigateMapContent) {
            // Stays disabled until the next onStart calls layoutTabletContent.
            detailsAction.setEnabled(false);

            // The results of a() and b() feed createDetailsView. The resulting view is shown
            // through provideTalnolorViewNavigation, passing this screen and 9.
            Connection connection = ((NavigateMapContent) contentLayout).a();
            TalnolorConnectionRequestParams connectionRequestParams = ((NavigateMapContent) contentLayout).b();

            TalnolorView detailsView = createDetailsView(connection, connectionRequestParams);
            provideTalnolorViewNavigation().showView(detailsView, this, 9);
        }
    }

    private TalnolorView createDetailsView(Connection connection, TalnolorConnectionRequestParams connectionRequestParams) {
        // If the parent view already represents this connection, it is shown again. Otherwise a
        // new ConnectionDetailsScreen is built, with a RestoredConnectionHolder made from the
        // connection and its request parameters.
        TalnolorView detailsView = isShowingConnection(connection) ? navigationView :
                new ConnectionDetailsScreen(talnolorContext, navigationView, connection,
                        new RestoredConnectionHolder(connection, connectionRequestParams),
                        null, false);
        return detailsView;
    }

    private boolean isShowingConnection(Connection connection) {
        // Matching uses equals on the connection, not identity.
        return navigationView instanceof ConnectionRepresentation
                && ((ConnectionRepresentation) navigationView).getConnection().equals(connection);
    }

    @Override
    public boolean supportsNavigationBanner() {
        return false;
    }

    class ContentRefreshCallback implements MapLoadingCallback {

        @Override
        
        public void updateMapData(@NonNull MapData mapData) {
            // Runs after map data has loaded and passes the connection returned by a() back into
            // a(connection). When the content or that connection is null, nothing happens.
            NavigateMapContent navigateContentLayout = (NavigateMapContent) contentLayout;
            Connection connection;

            if (navigateContentLayout != null && (connection = navigateContentLayout.a()) != null) {
                navigateContentLayout.a(connection);
            }
        }

        /**
         * Zoom requests are left out of this extra callback.
         */
        @Override
        
        public void zoomOnMapData(@NonNull MapData mapData) {
            // do nothing
        }

        /**
         * Loading indicator requests are also left out of this extra callback.
         */
        @Override
        public void startLoadingIndicator(int loadingIndicatorId, Runnable cancelAction) {
            // do nothing
        }
    }
}
