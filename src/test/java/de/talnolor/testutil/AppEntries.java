package de.talnolor.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.main.TalnolorApp;

/** Opens the app's entries as the drawer does, and waits for what they show. */
public final class AppEntries {

    private AppEntries() {
    }

    /** Runs the entry's action as a drawer click does, and hands the app the intent that it starts. */
    public static void open(TalnolorApp app, StackNavigationAction entry) {
        entry.execute(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        app.onNewIntent(intent);
        RunningApp.idle();
    }

    /** Lets the app run until the condition holds (at most about 20 seconds). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            RunningApp.idle();
        }
        assertTrue("waited in vain for " + what, condition.getAsBoolean());
    }

    /** The shown text view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        return RunningApp.findText(root, text);
    }

    /** The text of the whole window, for messages. */
    public static View root(TalnolorApp app) {
        return app.getWindow().getDecorView();
    }
}
