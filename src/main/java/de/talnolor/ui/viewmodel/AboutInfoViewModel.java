package de.talnolor.ui.viewmodel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.util.Pair;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.debug.DebugInfoActivity;
import de.talnolor.app.debug.DebugPrefs;
import de.talnolor.data.kernel.KernelManager;
import de.talnolor.oss.OssLicenseHelper;
import de.talnolor.utils.AppInfoFormatter;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutInfoViewModel {

    public final List<InfoItem> infoItems;
    public Activity activity;
    /**
     * Counts down taps on the Play Services row; it is reset to 3 after reaching zero, so the
     * unlock check runs on taps 3, 6, 9 and so on.
     */
    public int logTapCountdown = 3;

    public AboutInfoViewModel(Activity activity) {
        this.activity = activity;
        // activity must be assigned before this call, because building the rows resolves string
        // resources through it.
        infoItems = buildInfoItems();
    }

    public final void addItem(List<InfoItem> list, String title, String value, Runnable action) {
        list.add(new InfoItem(title, value, action));
    }

    public final void addItemFromResource(List<InfoItem> list, int titleId, String value, Runnable action) {
        addItem(list, activity.getString(titleId), value, action);
    }

    public final List<InfoItem> buildInfoItems() {
        List<InfoItem> items = new ArrayList<>();
        // Library builds show two version rows, the hosting app's version and the library's own;
        // other builds show only the app version.
        if (AppUtils.isLibrary()) {
            addItemFromResource(items, R.string.haf_settings_info_version, AppUtils.getCoatVersionName(activity), null);
            addItemFromResource(items, R.string.haf_settings_info_library_version, AppUtils.getAppVersionName(true), null);
        } else {
            addItemFromResource(items, R.string.haf_settings_info_version, AppUtils.getAppVersionName(true), null);
        }
        if (DebugPrefs.getBoolean("hci_url_override_enable")) {
            // A row with an empty title warns that the hci_url_override_enable debug preference is
            // on.
            addItem(items, "", activity.getString(R.string.haf_hci_url_override_caution), null);
        }
        addItemFromResource(items, R.string.haf_settings_info_model, AppInfoFormatter.getModelName(), null);
        addItemFromResource(items, R.string.haf_settings_info_system_version, String.valueOf(Build.VERSION.SDK_INT), null);
        // This is the only row with an action; the other rows pass null.
        addItemFromResource(items, R.string.haf_settings_info_play_services, AppUtils.getPlayServicesVersion(activity), this::onPlayServicesTapped);
        addItemFromResource(items, R.string.haf_settings_info_language, AppInfoFormatter.getLanguage(activity), null);
        addItemFromResource(items, R.string.haf_settings_info_locale, AppInfoFormatter.getLocale(activity), null);
        addItemFromResource(items, R.string.haf_settings_info_timezone, AppInfoFormatter.getTimezone(), null);

        List<Pair<String, String>> kernelVersionInfo = KernelManager.getKernelVersionInfo(activity);

        // Kernel info may be null, in which case no rows are added; otherwise each pair becomes a
        // row with first as title and second as value.
        if (kernelVersionInfo != null) {
            for (Pair<String, String> versionEntry : kernelVersionInfo) {
                addItem(items, versionEntry.first, versionEntry.second, null);
            }
        }

        return items;
    }

    public final void onPlayServicesTapped() {
        logTapCountdown--;
        // Only the tap that brings the countdown to exactly zero runs the check.
        if (logTapCountdown == 0) {
            // Check for stored pass
            String passEntered = PreferenceManager.getDefaultSharedPreferences(activity).getString("log_screen_pass", null);
            // A stored code is tried first; a missing code or one that does not match falls
            // through to the dialog.
            if (!unlockLogScreen(passEntered)) {
                // Pass not found or wrong. Ask for new.
                final EditText edittext = new EditText(activity);
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setTitle(R.string.haf_log_pass_prompt)
                        .setView(edittext)
                        .setPositiveButton(R.string.haf_ok, (dialog, which) -> onLogPassEntered(edittext, dialog, which))
                        .show();
            }
            // The countdown resets whether the unlock succeeded or a dialog was shown.
            logTapCountdown = 3;
        }
    }

    private void onLogPassEntered(EditText edittext, DialogInterface dialog, int which) {
        unlockLogScreen(edittext.getText().toString());
    }

    public final boolean unlockLogScreen(String passEntered) {
        // The expected code is the LOG_SCREEN_PASS config value halved with integer division; the
        // fallback is used only when the key is absent.
        int calculatedPass = AppConfig.getInstance().getInt("LOG_SCREEN_PASS", 0xf80) / 2;
        if (passEntered == null) {
            return false;
        }
        int entered;
        try {
            // Non-numeric input, such as letters or an empty field, returns false before anything
            // is stored.
            entered = Integer.parseInt(passEntered);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        // Save pass for next time
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("log_screen_pass", passEntered).apply();
        // The parsed text has already been stored before this comparison, so even a non-matching
        // number is retried from preferences on the next third tap.
        if (calculatedPass == entered) {
            activity.startActivity(new Intent(activity, DebugInfoActivity.class));
            return true;
        }
        return false;
    }

    public String getAppName() {
        return activity.getString(R.string.haf_app_name);
    }

    public String getCopyrightText() {
        return AppInfoFormatter.getCopyrightString(activity);
    }

    public void showOpenSourceLicenses() {
        OssLicenseHelper.showLicenseDialog(activity);
    }

    public List<InfoItem> getInfoItems() {
        return infoItems;
    }

    /**
     * One row of the about list, with title, value and an optional tap action that is null for
     * rows doing nothing.
     */
    public class InfoItem {
        public final String title;
        public final String value;
        public final Runnable action;

        public InfoItem(String title, String value, Runnable action) {
            this.title = title;
            this.value = value;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public Runnable getAction() {
            return action;
        }
    }

}
