package de.talnolor.ticketing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.R;
import de.talnolor.app.menu.navigationactions.TicketShop;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;
import unnamed.StartPointFragment;

/**
 * The drawer's ticket shop opens the handy-ticket library; its registration screen registers the user's mobile
 * number with the library's server (the stand-in at htd_servers + htd_path_xml): the user sees its success notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class HandyTicketJobTest {

    @Test
    public void registrationInTheTicketShopSucceeds() {
        TalnolorApp app = RunningApp.start();
        TicketShop.INSTANCE.execute(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        HTDActivity shop = Robolectric.buildActivity(HTDActivity.class, started).setup().get();
        // the shop's start loads the organisation's data, which the stand-in doesn't serve: its notices are closed
        for (int i = 0; i < 100; i++) {
            RunningApp.idle();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        RunningApp.idle();

        // the library's registration screen (screen 880), shown through the shop's own navigation
        shop.navigator.navigateToFragment(new StartPointFragment());
        for (int i = 0; i < 100 && !shown(shop, R.id.reg_mobile); i++) {
            RunningApp.idle();
        }
        assertEquals(RunningApp.shownTexts(shop) + " " + dialogTexts(), true, shown(shop, R.id.reg_mobile));
        ((EditText) shop.findViewById(R.id.reg_mobile)).setText("01701234567");
        ((CheckBox) shop.findViewById(R.id.reg_agb_accept)).setChecked(true);
        RunningApp.tap(shop.findViewById(R.id.reg_submit));

        List<String> notice = dialogTexts();
        for (int i = 0; i < 200 && !notice.contains("Register success"); i++) {
            RunningApp.idle();
            notice = dialogTexts();
        }
        assertEquals(String.valueOf(notice), true, notice.contains("Register success"));
    }

    private static boolean shown(HTDActivity shop, int id) {
        View view = shop.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts of the dialogs that show (the shop's own download notices among them). */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(RunningApp.shownTexts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }
}
