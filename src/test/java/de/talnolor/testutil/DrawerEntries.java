package de.talnolor.testutil;

import android.content.Intent;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.TalnolorApp;

/**
 * Opens the entries of the side drawer and the bottom bar in the running app as the drawer does.
 */
public final class DrawerEntries {

    private DrawerEntries() {
    }

    /** Sends the drawer's intent for the stack of the given tag, and returns the screen then shown. */
    public static TalnolorViewFragment open(TalnolorApp app, String tag) {
        app.onNewIntent(new Intent(StackNavigationAction.ACTION_SHOW_STACK)
                .putExtra(StackNavigationAction.EXTRA_STACK, tag));
        for (int i = 0; i < 10; i++) {
            RunningApp.idle();
        }
        return app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
    }
}
