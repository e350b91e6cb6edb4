package de.talnolor.app.tablet;

import de.talnolor.app.TalnolorBaseApp;

public class TabletViewChangeHandlerFactory {

    public static TabletViewChangeHandler createTabletViewChangeHandler(TalnolorBaseApp app) {
        // The same TalnolorBaseApp acts as activity, navigation and tablet map manager.
        return new TabletViewChangeHandler(app, app, app);
    }
}
