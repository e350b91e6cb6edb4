package de.talnolor.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import stubserver.ticketing.HtdStub;
import unnamed.TicketDatabase;

/**
 * The drawer's ticket shop opens the handy-ticket library against its server's stand-in (htd_servers +
 * htd_path_xml): the shop loads the organisation's tariffs behind its main menu; the bought tickets are none
 * yet; "buy ticket" lists the tariff's products; the registration screen registers the user's mobile number,
 * and the user sees the success notice. A purchase shows its price and ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class HandyTicketJobTest {

    private static final String MOBILE = "01701234567";

    @Test
    public void theTicketShopListsProductsAndRegistersTheUser() {
        HTDActivity shop = openShop();

        // the bought tickets: none yet
        choose(shop, "Ticket Gekaufte");
        assertNotNull(String.valueOf(RunningApp.shownTexts(shop)), RunningApp.waitForText(shop, "No Entries"));
        shop.onBackPressed();

        // "buy ticket": the products of the tariff
        choose(shop, "Ticket Erwerb");
        assertNotNull(String.valueOf(RunningApp.shownTexts(shop)), RunningApp.waitForText(shop, "Einzelticket"));
        assertNotNull(String.valueOf(RunningApp.shownTexts(shop)),
                RunningApp.findText(shop.getWindow().getDecorView(), "Tageskarte"));

        // the library's registration screen (screen 880), as the login screen's registration button opens it:
        // the mobile number and the accepted terms register the user
        shop.openScreen(880, null);
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), waitForView(shop, R.id.reg_mobile));
        ((EditText) shop.findViewById(R.id.reg_mobile)).setText(MOBILE);
        ((CheckBox) shop.findViewById(R.id.reg_agb_accept)).setChecked(true);
        RunningApp.tap(shop.findViewById(R.id.reg_submit));
        assertEquals(String.valueOf(dialogTexts()), true, waitForDialog("Register success"));
    }

    /**
     * A single ticket for zone AB and one adult: the price inquiry shows its fare; paying by phone bill checks
     * the number and asks for a PIN, which the server refuses for an operator that doesn't bill for the
     * organisation; a billing operator's number gets the PIN by SMS and logs in, and the purchase with her stored
     * payment method is refused with the library's own message, so nothing is bought.
     */
    @Test
    public void aPurchaseByPhoneBillEndsUnpaid() {
        HTDActivity shop = openShop();
        choose(shop, "Ticket Erwerb");
        choose(shop, "Einzelticket");
        choose(shop, "Zone AB");
        choose(shop, "Erwachsener");
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), RunningApp.waitForText(shop, "3,50 EUR"));

        RunningApp.tap(RunningApp.waitForText(shop, "Mobile billing"));
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(),
                waitForView(shop, R.id.htd_frag_request_pin_telefonnummer));
        ((EditText) shop.findViewById(R.id.htd_frag_request_pin_telefonnummer)).setText("01761234567");
        RunningApp.tap(shop.findViewById(R.id.htd_frag_request_pin_btn));
        // the PIN request screen, with the checked number
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(),
                waitForView(shop, R.id.htd_frag_request_pin_accept_terms));
        ((CheckBox) shop.findViewById(R.id.htd_frag_request_pin_accept_terms)).setChecked(true);
        RunningApp.tap(shop.findViewById(R.id.htd_frag_request_pin_btn));
        assertEquals(String.valueOf(dialogTexts()), true, waitForDialog("Pin code wrong tariff"));
        closeDialogs();

        // a number of an operator that bills for the organisation is sent a PIN by SMS, which logs her in
        String billed = "01511234567";
        ((EditText) shop.findViewById(R.id.htd_frag_request_pin_telefonnummer)).setText(billed);
        RunningApp.tap(shop.findViewById(R.id.htd_frag_request_pin_btn));
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), waitForView(shop, R.id.inputPin));
        assertEquals(billed, ((TextView) shop.findViewById(R.id.inputMob)).getText().toString());
        ((TextView) shop.findViewById(R.id.inputPin)).setText(HtdStub.sms(billed).substring("PIN ".length()));
        ((CheckBox) shop.findViewById(R.id.htd_frag_loginregister_savepin)).setChecked(true);
        RunningApp.tap(shop.findViewById(R.id.btn_login));
        // back on the product, to be bought with her stored payment method; the purchase is refused
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), RunningApp.waitForText(shop, "Command buy"));
        RunningApp.tap(shop.findViewById(R.id.btn_Kaufen));
        assertEquals(RunningApp.shownTexts(shop) + " " + dialogTexts(), true, waitForDialog("Fehler"));
        closeDialogs();

        shop.openById(R.id.btn_GekaufteTickets);
        assertNotNull(String.valueOf(RunningApp.shownTexts(shop)), RunningApp.waitForText(shop, "No Entries"));
    }

    /** Opens the drawer's ticket shop; its start loads the organisation's tariffs behind the library's main menu. */
    private static HTDActivity openShop() {
        // a fresh install: the ticket database that an earlier test's app kept open would hold its login
        TicketDatabase.instance = null;
        // and no organisation that an earlier test's shop chose: the library reads it from the fresh settings
        unnamed.SettingsCache.setCachedValue(null);
        TalnolorApp app = RunningApp.start();
        TicketShop.INSTANCE.execute(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        HTDActivity shop = Robolectric.buildActivity(HTDActivity.class, started).setup().get();
        waitForMainMenu(shop);
        settle();
        assertEquals(String.valueOf(dialogTexts()), true, dialogTexts().isEmpty());
        return shop;
    }

    /**
     * Waits for the shop's main menu. The drawer's entry asks for the bought tickets, which the shop shows when the
     * organisation's tariffs are at hand as it starts (a fast network brings them while it starts), and its main
     * menu otherwise; back leads from the tickets to the menu.
     */
    static void waitForMainMenu(HTDActivity shop) {
        View screen = shop.getWindow().getDecorView();
        for (int i = 0; i < 200 && RunningApp.findText(screen, "Ticket Erwerb") == null; i++) {
            if (RunningApp.findText(screen, "No Entries") != null) {
                shop.onBackPressed();
            }
            RunningApp.idle();
        }
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), RunningApp.findText(screen, "Ticket Gekaufte"));
    }

    private static void settle() {
        for (int i = 0; i < 50; i++) {
            RunningApp.idle();
        }
    }

    private static View waitForView(HTDActivity shop, int id) {
        for (int i = 0; i < 100; i++) {
            View view = shop.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
            RunningApp.idle();
        }
        return null;
    }

    /** Taps the list row that shows {@code text}. */
    private static void choose(HTDActivity shop, String text) {
        TextView label = RunningApp.waitForText(shop, text);
        assertNotNull(text + " in " + RunningApp.shownTexts(shop) + " " + dialogTexts(), label);
        View row = label;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            RunningApp.idle();
        } else {
            RunningApp.tap(label);
        }
        closeDialogs();
    }

    private static boolean waitForDialog(String text) {
        for (int i = 0; i < 200; i++) {
            if (dialogTexts().contains(text)) {
                return true;
            }
            RunningApp.idle();
        }
        return false;
    }

    /** Closes the shown dialogs with their OK button. */
    private static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView ok = RunningApp.findText(dialog.getWindow().getDecorView(), "OK");
                if (ok != null) {
                    RunningApp.tap(ok);
                } else {
                    dialog.dismiss();
                }
            }
        }
        RunningApp.idle();
    }

    /** The texts of the dialogs that show. */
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
