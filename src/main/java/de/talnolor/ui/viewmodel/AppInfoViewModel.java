/*
 * Exposes app and device details for an info screen as read-only strings, and opens the license
 * dialog on request. Values come from the shared config, the Android build constants, or formatter
 * helpers that use the context held by the wrapped TalnolorContext. Nothing is cached, so each
 * getter reflects the state at the moment the view binds it.
 */
package de.talnolor.ui.viewmodel;

import android.os.Build;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.oss.OssLicenseHelper;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.utils.AppInfoFormatter;
import de.talnolor.utils.AppUtils;

/**
 * Provides encapsulated access to all relevant app information.
 */
@KeepViewModel
public class AppInfoViewModel {

    /**
     * Supplies the Android context to every context-dependent getter and to the license dialog; it
     * is set only in the constructor.
     */
    private TalnolorContext talnolorContext;

    public AppInfoViewModel(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    public boolean isSystemInfoVisible() {
        // Defaults to visible when the config has no entry for this key.
        return TalnolorConfig.getInstance().getBool("SETTINGS_SHOW_SYSTEM_INFO", true);
    }

    public String getAppName() {
        return talnolorContext.getContext().getString(R.string.haf_app_name);
    }

    public String getCopyrightString() {
        return AppInfoFormatter.getCopyrightString(talnolorContext.getContext());
    }

    public String getAppVersion() {
        return AppUtils.getAppVersionName(true);
    }

    public String getModel() {
        return AppInfoFormatter.getModelName();
    }

    public String getSystemVersion() {
        // Reports the numeric API level as text, for example "33", not a release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPlayServicesVersion() {
        return AppInfoFormatter.getPlayServicesVersion(talnolorContext.getContext());
    }

    public String getLanguage() {
        return AppInfoFormatter.getLanguage(talnolorContext.getContext());
    }

    public String getLocale() {
        return AppInfoFormatter.getLocale(talnolorContext.getContext());
    }

    public String getTimezone() {
        return AppInfoFormatter.getTimezone();
    }

    public void showLegalNotice() {
        OssLicenseHelper.showLicenseDialog(talnolorContext.getContext());
    }
}
