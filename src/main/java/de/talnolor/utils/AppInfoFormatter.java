package de.talnolor.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;
import java.util.TimeZone;

import de.talnolor.android.R;

/**
 * Texts about the device and the app for the info and about screens.
 */
public final class AppInfoFormatter {

    private AppInfoFormatter() {
    }

    /**
     * @return maker and model of the device, e.g. "Acme Phone 5"
     */
    public static String getModelName() {
        String maker = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(maker) || (model != null && model.toLowerCase(Locale.ROOT).startsWith(maker.toLowerCase(Locale.ROOT)))) {
            return model;
        }
        return maker + " " + model;
    }

    private static Locale getAppLocale(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * @return the language the app is shown in, in that language, e.g. "Deutsch"
     */
    public static String getLanguage(Context context) {
        Locale locale = getAppLocale(context);
        return locale.getDisplayLanguage(locale);
    }

    /**
     * @return the locale of the app as a language tag, e.g. "de-DE"
     */
    public static String getLocale(Context context) {
        return getAppLocale(context).toLanguageTag();
    }

    /**
     * @return the time zone of the device, e.g. "Europe/Berlin"
     */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getPlayServicesVersion(Context context) {
        return AppUtils.getPlayServicesVersion(context);
    }

    /**
     * @return the copyright line of the app, with the year of its build
     */
    public static String getCopyrightString(Context context) {
        return context.getString(R.string.haf_copyright_template, AppUtils.getVersionBuildYear(), context.getString(R.string.app_name));
    }
}
