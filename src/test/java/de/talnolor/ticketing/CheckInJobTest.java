package de.talnolor.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.slide.SlideView;
import de.talnolor.app.menu.navigationactions.TicketShop;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;
import de.talnolor.testutil.ShadowLocationServices;
import unnamed.CheckInManager;

/**
 * Check-in/be-out from the ticket shop: the organisation offers check-in (its features, from the handy-ticket
 * library's server stand-in), so "buy ticket" shows the check-in entry; the user accepts the check-in terms,
 * answers the shop's survey later, and the check-in screen opens with one adult passenger. She chooses her start
 * stop among the stops near her (the check-in's stop data in the app's assets, the phone's position), logs in at the
 * sign-in page and slides to check in: the check-in's payment is never made, so the app shows its message and
 * she is not checked in; her account's check-in billing finds no tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class, shadows = ShadowLocationServices.class)
public class CheckInJobTest {

    @Test
    public void theUserChoosesHerStartStopLogsInAndHerCheckInEndsUnpaid() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        // the check-in's stop data from the app's assets into its files directory, which the SDK reads first (the
        // test device doesn't serve the SDK's seek in an asset's file descriptor); the phone at the main station,
        // its location on, Bluetooth off
        for (String name : new String[] {"STOP_AREA.bin", "dataVersion.json"}) {
            try (InputStream data = device.getAssets().open(name)) {
                Files.copy(data, new File(device.getFilesDir(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        shadowOf(device).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = device.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.22);
        here.setLongitude(6.794);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(device.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        // Retrofit as on the phone, which it knows by the VM's name: its answers come on the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);
        TalnolorApp app = RunningApp.start();
        TicketShop.INSTANCE.execute(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        HTDActivity shop = Robolectric.buildActivity(HTDActivity.class, started).setup().get();
        HandyTicketJobTest.waitForMainMenu(shop);
        choose(shop, "Ticket Erwerb");

        TextView entry = RunningApp.waitForText(shop, shop.getString(R.string.lbl_etariff_checkin));
        assertNotNull(String.valueOf(RunningApp.shownTexts(shop)), entry);
        RunningApp.tap(entry);
        // the check-in terms: accepted with their box
        Dialog terms = waitForDialog(shop.getString(R.string.cibo_accept_agb));
        assertNotNull(String.valueOf(dialogTexts()), terms);
        ((CheckBox) RunningApp.findText(terms.getWindow().getDecorView(), shop.getString(R.string.cibo_accept_agb)))
                .setChecked(true);
        RunningApp.tap(RunningApp.findText(terms.getWindow().getDecorView(), shop.getString(R.string.polish_command_ok)));
        // the shop's survey, not yet answered: later
        Dialog survey = waitForDialog(shop.getString(R.string.label_later));
        assertNotNull(String.valueOf(dialogTexts()), survey);
        RunningApp.tap(RunningApp.findText(survey.getWindow().getDecorView(), shop.getString(R.string.label_later)));

        View stops = waitForView(shop, R.id.text_get_stops);
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), stops);
        TextView summary = shop.findViewById(R.id.text_ticket_summary);
        assertEquals(true, summary.getText().toString().contains("1"));

        // the start stop: the stops near her, the nearest first; she chooses the main station
        RunningApp.tap(stops);
        TextView station = RunningApp.waitForText(shop, "Hauptbahnhof");
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), station);
        assertNotNull(RunningApp.findText(shop.findViewById(R.id.select_stops_view), "Worringer Platz"));
        RunningApp.tap((View) station.getParent());
        assertEquals("Hauptbahnhof", ((TextView) stops).getText().toString());

        // she logs in: the sign-in page, her name and password, back at the check-in screen with her direct debit
        TextView login = RunningApp.waitForText(shop, shop.getString(R.string.lbl_login_checkin));
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), login);
        RunningApp.tap(login);
        WebView page = waitForWebView(shop);
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), page);
        String redirect = signIn(shadowOf(page).getLastLoadedUrl(), "anna@example.org", "ticket-anna-1");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        TextView checkIn = RunningApp.waitForText(shop, shop.getString(R.string.lbl_check_in));
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), checkIn);
        assertEquals("Hauptbahnhof", ((TextView) shop.findViewById(R.id.text_get_stops)).getText().toString());

        // she slides to check in: nothing is paid, the app shows its message and she is not checked in
        SlideView slide = shop.findViewById(R.id.check_in_view);
        slide.getSlider().setProgress(slide.getSlider().getMax());
        slide.getSlider().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog refusal = waitForDialog(shop.getString(R.string.htapi_err_technical));
        assertNotNull(RunningApp.shownTexts(shop) + " " + dialogTexts(), refusal);
        assertEquals(false, CheckInManager.INSTANCE.isCheckedIn());

        // her account's check-in billing asks the check-in service for her tickets of the last month: none
        refusal.dismiss();
        shop.openById(R.id.btn_Konto);
        choose(shop, shop.getString(R.string.lbl_cibo_billing));
        for (int i = 0; i < 200 && dialogTexts().stream().noneMatch(text -> text.contains("(Code -1022)")); i++) {
            RunningApp.idle();
        }
        assertEquals(String.valueOf(dialogTexts()), true,
                dialogTexts().stream().anyMatch(text -> text.contains("(Code -1022)")));
    }

    /** Her browser at the sign-in page: sends the form with her name and password; the address it is sent on to. */
    private static String signIn(String page, String user, String password) throws IOException {
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }

    private static WebView waitForWebView(HTDActivity shop) {
        for (int i = 0; i < 100; i++) {
            WebView page = find(shop.getWindow().getDecorView(), WebView.class);
            if (page != null && page.isShown()) {
                return page;
            }
            RunningApp.idle();
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        RunningApp.idle();
    }

    /** The shown dialog that holds {@code text}, once it shows. */
    private static Dialog waitForDialog(String text) {
        for (int i = 0; i < 200; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && RunningApp.findText(dialog.getWindow().getDecorView(), text) != null) {
                    return dialog;
                }
            }
            RunningApp.idle();
        }
        return null;
    }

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
