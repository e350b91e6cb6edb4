package de.talnolor.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * Launcher shortcuts, where a deployment turns them on: a search that the user ran becomes a dynamic shortcut
 * named after its destination, and the shortcut opens the app on that search's connections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class ShortcutJobTest {

    @Test
    public void searchBecomesAShortcutThatOpensIt() {
        RunningApp.deploy("DYNAMIC_SHORTCUTS_ENABLED", "1");
        TalnolorApp app = RunningApp.start();
        RunningApp.enterTrip(app);
        RunningApp.tap(app.findViewById(R.id.button_search_default));
        assertNotNull(RunningApp.waitForText(app, "0 changes"));
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> dynamic = shortcuts.getDynamicShortcuts();
        for (int i = 0; i < 100 && dynamic.isEmpty(); i++) {
            RunningApp.idle();
            dynamic = shortcuts.getDynamicShortcuts();
        }
        assertEquals(1, dynamic.size());
        assertEquals("Flughafen", dynamic.get(0).getShortLabel().toString());
        // the launcher starts the app with the shortcut's intent: the planner asks for the way from here to there
        TalnolorApp launched = RunningApp.start(TalnolorApp.class, dynamic.get(0).getIntent());
        RunningApp.waitForText(launched, "Flughafen");
        assertNotNull(RunningApp.findText(launched.findViewById(R.id.input_target), "Flughafen"));
        assertNotNull(RunningApp.findText(launched.findViewById(R.id.input_start), launched.getString(R.string.haf_current_position)));
    }
}
