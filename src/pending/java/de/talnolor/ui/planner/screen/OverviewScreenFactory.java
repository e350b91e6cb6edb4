/*
 * Builds the connection overview screen and decides which view shows it. When the
 * USE_UNIFIED_PLANNER config flag is set, the overview is wrapped in a CombinedRequestResultScreen
 * that gets the request params and the overview title. Otherwise the overview fills both roles.
 * Holder keeps the two roles apart, so callers start searches through getSearchable() and display
 * getScreen().
 */
package de.talnolor.ui.planner.screen;

import androidx.annotation.MainThread;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;

public final class OverviewScreenFactory {

    private OverviewScreenFactory() {
    }

    @MainThread
    public static Holder create(TalnolorContext talnolorContext,
                                TalnolorView parent,
                                PushAbo abo,
                                TalnolorConnectionRequestParams requestParams) {
        // The overview is built with isUnifiedRequest false in both branches; the flag below only
        // decides whether it is wrapped.
        ConnectionOverviewScreen screen = createIgnoreUnified(talnolorContext, parent, abo, false);

        if (TalnolorConfig.getInstance().getBool("USE_UNIFIED_PLANNER", false)) {
            // Inside the wrapper the overview's header is hidden, and the title is set on the
            // wrapper instead.
            screen.setHideHeader(true);
            CombinedRequestResultScreen combinedRequestResultScreen = new CombinedRequestResultScreen(talnolorContext, parent, screen);
            combinedRequestResultScreen.setRequestParams(requestParams);
            combinedRequestResultScreen.setTitle(R.string.haf_title_conn_overview);
            return new Holder(screen, combinedRequestResultScreen);
        } else {
            // Without the flag, the one screen is both the search target and the displayed view.
            return new Holder(screen, screen);
        }
    }

    /**
     * Builds the overview directly, without the USE_UNIFIED_PLANNER check made in create.
     */
    public static ConnectionOverviewScreen createIgnoreUnified(TalnolorContext talnolorContext,
                                                               TalnolorView parent,
                                                               PushAbo abo,
                                                               boolean isUnifiedRequest) {
        return new ConnectionOverviewScreen(talnolorContext, parent, abo, isUnifiedRequest);
    }

    /**
     * Pairs the search target with the displayed view; both are the same object unless the unified
     * planner wraps the overview.
     */
    public static class Holder {
        private final Searchable<TalnolorConnectionRequestParams> searchable;
        private final TalnolorView screen;

        public Holder(Searchable<TalnolorConnectionRequestParams> searchable, TalnolorView screen) {
            this.searchable = searchable;
            this.screen = screen;
        }

        public Searchable<TalnolorConnectionRequestParams> getSearchable() {
            return searchable;
        }

        public TalnolorView getScreen() {
            return screen;
        }
    }

}
