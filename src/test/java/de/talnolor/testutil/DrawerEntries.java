package de.talnolor.testutil;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.TalnolorApp;

/**
 * Opens the entries of the side drawer and the bottom bar in the running app as the drawer does, and counts
 * the pages of its tabs.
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

    /** The number of pages of the screen's tab pager. */
    public static int tabCount(TalnolorViewFragment screen, int pagerId) {
        ViewPager2 pager = screen.requireView().findViewById(pagerId);
        return pager.getAdapter().getItemCount();
    }
}
