/*
 * Checks whether an organisation's template is out of date and downloads it if so.
 * requestTemplateDownload asks the server for the current version. The result arrives in
 * onProcessResult, which compares it with the version stored in TicketDatabase and, if they
 * differ, starts a second download sized to the screen. Both tasks share this object's single
 * progress dialog through hideProgress and onProgress.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;

public class TemplateUpdater implements ProcessResultListener {
    public Activity activity;
    public int kvpId;
    public Dialog progressDialog;

    /**
     * -1 means the active organisation from preferences is used instead. That number is also
     * stored in SettingsCache, which getOperatorName reads.
     */
    public TemplateUpdater(Activity activity, int kvpId) {
        this.activity = activity;
        if (kvpId == -1) {
            kvpId = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);

            SettingsCache.setCachedValue(kvpId);
        }
        this.kvpId = kvpId;
    }

    /**
     * The request is built with cancel disabled, and its result arrives in onProcessResult.
     */
    public void requestTemplateDownload() {
        String message = "<downloadVersionTemplate kvpId=\"" + this.kvpId + "\"/>";
        TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("generic.DownloadProzess").setMessage(message).disableCancel().build());
    }

    @Override
    public void onProcessResult(String actionUrl) {
        // The server version is read from ProcessDataHandler after the task finishes; the
        // actionUrl argument is not used.
        String newVersion = ProcessDataHandler.getTemplateVersion();
        String oldVersion = TicketDatabase.getInstance(this.activity).getTemplateVersion(this.kvpId);
        AppLog.info("UpdateTemplateManager", "Template version:" + newVersion);
        AppLog.info("UpdateTemplateManager", "old template version:" + oldVersion);

        // When the versions are equal, the method ends here without a download.
        if (!oldVersion.equals(newVersion)) {
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            int width, height;
            if (display != null) {
                width = display.getWidth();
                height = display.getHeight();
            } else {
                width = 240;
                height = 64;
            }

            // The message requests a template at the screen's pixel size, with color 32, for this
            // organisation.
            String message = "<downloadTemplate width=\"" + width + "\" height=\"" + height + "\" color=\"32\" kvpId=\"" + this.kvpId + "\"/>";

            // The download reports to its own listener. The new version is stored only once the
            // download has succeeded; a failed one leaves its error pending.
            TaskLauncher.launch(new RequestConfig.Builder().setListener(new ProcessResultListener() {
                @Override
                public void onProcessResult(String downloadUrl) {
                    if (ProcessDataHandler.pendingMessage != null) {
                        return;
                    }
                    TicketDatabase.getInstance(activity).setTemplateVersion(kvpId, newVersion);
                    AppLog.info("UpdateTemplateManager", "updated template version from " + oldVersion + " to " + newVersion);
                }

                @Override
                public void hideProgress() {
                    TemplateUpdater.this.hideProgress();
                }

                @Override
                public void onProgress(String s) {
                    TemplateUpdater.this.onProgress(s);
                }
            }).setTitle("generic.DownloadProzess").setMessage(message).disableCancel().enableForceLandscape().build());
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onProgress(String s) {
        // Dismisses any dialog still shown before opening a new one, so progressDialog only ever
        // holds one dialog.
        hideProgress();
        progressDialog = UrlOpener.ProgressDialogs.showWorkingDialog(activity);
    }
}
