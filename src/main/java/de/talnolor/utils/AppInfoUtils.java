/*
 * Builds the imprint web view screen. The info URL from config is resolved and may be extended
 * with query parameters carrying the version name, version code and build year. The result is
 * wrapped in a WebViewScreen subclass, which intercepts a configured license URL and shows the
 * open-source license dialog instead.
 */
package de.talnolor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.net.UrlBuilder;
import de.talnolor.oss.OssLicenseHelper;

public final class AppInfoUtils {

    public static TalnolorViewFragment createWebview(Context context) {
        String title = context.getString(R.string.haf_nav_title_imprint);
        Uri.Builder builder = Uri.parse(UrlBuilder.resolveUrl(context, AppConfig.getInstance().getStringOrDefault("URL_INFO", "")))
                .buildUpon();
        // Each present config key supplies a query parameter name, and the app value becomes its
        // content; for example, URL_INFO_VERNO set to "v" appends v=<version code>.
        if (AppConfig.getInstance().containsKey("URL_INFO_VEROUTPUT")) {
            builder.appendQueryParameter(AppConfig.getInstance().getStringOrDefault("URL_INFO_VEROUTPUT", ""), AppUtils.getAppVersionName(true));
        }
        if (AppConfig.getInstance().containsKey("URL_INFO_VERNO")) {
            builder.appendQueryParameter(AppConfig.getInstance().getStringOrDefault("URL_INFO_VERNO", ""), String.valueOf(AppUtils.getVersionCode()));
        }
        if (AppConfig.getInstance().containsKey("URL_INFO_YEAR")) {
            builder.appendQueryParameter(AppConfig.getInstance().getStringOrDefault("URL_INFO_YEAR", ""), AppUtils.getVersionBuildYear());
        }
        return AppInfoWebViewScreen.createInstance(title, builder.build().toString());
    }

    public static class AppInfoWebViewScreen extends WebViewScreen {

        public static AppInfoWebViewScreen createInstance(String title, String url) {
            AppInfoWebViewScreen screen = new AppInfoWebViewScreen();
            // The arguments request the external browser, dark mode and the "imprint" tracking
            // key, in addition to the title and URL.
            Bundle args = new WebViewScreen.Builder(url)
                    .title(title)
                    .callExternalBrowser()
                    .enableDarkMode()
                    .trackingKey("imprint")
                    .getArguments();
            screen.setArguments(args);
            return screen;
        }

        @Override
        public boolean shouldOverrideUrl(String url) {
            String licenseUrl = AppConfig.getInstance()
                    .getStringOrDefault("URL_INFO_LICENSE", requireContext().getString(R.string.haf_interapp_intent_filter_scheme) + "://licensetext");
            // Only an exact string match is intercepted and reported as handled with true; every
            // other URL goes to the base implementation.
            if (licenseUrl.equals(url)) {
                OssLicenseHelper.showLicenseDialog(requireContext());
                return true;
            }
            return super.shouldOverrideUrl(url);
        }
    }

}
