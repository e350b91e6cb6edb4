/*
 * Switches the app to another organisation (KVP). switchToOrg stores the id and clears and reloads
 * the registry's features. It then either applies the tariff XML cached in the ticket database and
 * notifies at once, or starts background downloads of tariff, logo, logo template and optionally
 * style data. Each download reports back through onProcessResult, and the third report triggers
 * the org-changed and switched notifications. The counter is static, so all instances share it,
 * and it is reset at each download start.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

import de.norlalin.htd.android.lib.ExternalStartHelper;

public class OrgSwitcher implements ProcessResultListener {

    public static final String TAG = "l0";

    /**
     * Counts the finished download reports; because it is static, overlapping switches share the
     * same count.
     */
    public static int downloadStateCount = 0;

    public Activity activity;
    /**
     * When false, each download request is built with cancel disabled. setSilent must be called
     * before startDownloads for it to take effect.
     */
    public boolean silent = false;
    public OrgSwitchCallback callback;

    public OrgSwitcher(Activity context, OrgSwitchCallback callback) {
        this.activity = context;
        this.callback = callback;
    }

    public void switchToOrg(int id) {
        AppLog.info(TAG, "switchToOrg: " + id);
        SettingsCache.setCachedValue(id);

        LogPayRegistry.getInstance().clearCache();
        LogPayRegistry.getInstance().ensureFeaturesLoaded(activity);

        TicketDatabase ticketDB = TicketDatabase.getInstance(activity);
        ProductKvp tariff = ticketDB.getTarifRecord(id);
        // A missing record or empty XML means there is no cache, so downloads start with no pvId.
        if (tariff == null || !StringUtils2.isNotEmpty(tariff.getXmlData())) {
            // no cache data available, download required
            startDownloads(id, "");
        } else {
            // use cache data instead
            ExternalStartHelper.setManager(TicketConfig.fromContext(activity));
            // A new manager is installed and given the cached XML before the active KVP is stored
            // and listeners are notified, so the listeners run against the new config.
            ExternalStartHelper.getManager(activity).parseConfig(tariff.getXmlData());
            AppPrefs.storeActiveKvp(activity, tariff.getKvpId());

            // On the cached path the callback runs first and then the activity; the download path
            // notifies in the opposite order.
            if (callback != null) {
                callback.onOrgSwitched();
            }

            if (activity instanceof OrgChangeListener) {
                OrgChangeListener mainActivity = (OrgChangeListener) activity;
                mainActivity.onOrgChanged();
            }
        }
    }

    @Override
    public void onProcessResult(String title) {
        AppLog.info(TAG, "onDataAvailable: " + title);
        // Every download launched by startDownloads uses this title; reports with other titles are
        // ignored.
        if (title.compareTo("generic.DownloadProzess") == 0) {
            downloadStateCount++;
            // Notifies once the count reaches 3, and again for each further report with this title
            // while the count stays at 3 or more.
            if (downloadStateCount >= 3) {
                AppLog.info(TAG, "downloadstate >= 3");
                if (activity instanceof OrgChangeListener) {
                    OrgChangeListener mainActivity = (OrgChangeListener) activity;
                    mainActivity.onOrgChanged();
                }

                if (callback != null) {
                    callback.onOrgSwitched();
                }
            }
            return;
        }
    }

    @Override
    public void onProgress(String text) {
    }

    @Override
    public void hideProgress() {
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Download data of the selected organization
     */
    public void startDownload(int id, String pvId) {
        startDownloads(id, pvId);
    }

    /**
     * download multiple resources
     */
    public final void startDownloads(int orgId, String pvId) {
        // Reset before launching, so counting starts from zero for this batch.
        downloadStateCount = 0;
        String request = "";

        // tarif info
        request = "<downloadTarife kvpId=\"" + orgId + "\"";
        // pvId is added only when it is non-empty. For example, org 5 with pvId "X" gives
        // <downloadTarife kvpId="5" pvId="X"/>, and without a pvId it gives <downloadTarife
        // kvpId="5"/>.
        if (StringUtils2.isNotEmpty(pvId)) {
            request += " pvId=\"" + pvId + "\"";
        }
        request += "/>";

        RequestConfig.Builder config = new RequestConfig.Builder().setListener(this)
                .setTitle("generic.DownloadProzess").setMessage(request);
        if (!silent) {
            config.disableCancel();
        }
        TaskLauncher.launch(config.build());

        // logo
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int iWidth = 0, iHeight = 0;
        // Logo size depends on screen density: medium 120x32, high 180x48, low 90x24. Any other
        // density, extra-high included, gets 240x64.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                iWidth = 120;
                iHeight = 32;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                iWidth = 180;
                iHeight = 48;
                break;
            case DisplayMetrics.DENSITY_LOW:
                iWidth = 90;
                iHeight = 24;
                break;
            default:
                iWidth = 240;
                iHeight = 64;
                break;
        }

        request = "<downloadLogo width=\"" + iWidth + "\" height=\"" + iHeight
                + "\" color=\"32\" kvpId=\"" + orgId + "\"/>";

        SettingsCache.setCachedValue(orgId);

        RequestConfig.Builder requestConfig = new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(request);
        if (!silent) {
            requestConfig.disableCancel();
        }
        TaskLauncher.launch(requestConfig.build());

        // logo template
        request = "<downloadTemplate width=\"" + iWidth + "\" height=\""
                + iHeight + "\" color=\"32\" kvpId=\"" + orgId + "\"/>";
        RequestConfig.Builder requestConfig2 = new RequestConfig.Builder()
                .setListener(this).setTitle("generic.DownloadProzess")
                .setMessage(request);
        if (!silent) {
            requestConfig2.disableCancel();
        }

        TaskLauncher.launch(requestConfig2.build());

        // style
        if (AppConfig.getInstance(activity).isDownloadStyling()) {
            // Style data is fetched only when the app config enables styling; the org id is sent
            // as both kvpId and orgId.
            request = "<downloadStyleInfo kvpId=\"" + orgId + "\" orgId=\""
                    + orgId + "\"/>";
            RequestConfig.Builder requestConfig3 = new RequestConfig.Builder()
                    .setListener(this).setTitle("generic.DownloadProzess")
                    .setMessage(request);
            if (!silent) {
                requestConfig3.disableCancel();
            }
            TaskLauncher.launch(requestConfig3.build());
        }
    }
}
