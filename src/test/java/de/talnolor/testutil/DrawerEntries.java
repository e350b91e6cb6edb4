package de.talnolor.testutil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.main.TalnolorApp;

/**
 * Opens the entries of the side drawer and the bottom bar in the running app as the drawer does, and reads
 * what the opened screen shows. Each test class that uses it opens one entry: the app's singletons don't
 * survive a second start in one JVM.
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

    /** The texts that the shown views of the tree hold. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The number of pages of the screen's tab pager. */
    public static int tabCount(TalnolorViewFragment screen, int pagerId) {
        ViewPager2 pager = screen.requireView().findViewById(pagerId);
        return pager.getAdapter().getItemCount();
    }
}
