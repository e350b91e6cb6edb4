package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Downloads the data of one organisation (KVP): its tariff, its logo and logo template sized for
 * the given display, and its styling when the app downloads styling. When every answer is in, the
 * update listener is told (onDataUpdateDone, or onDataUpdateFailed with the server's message) and
 * the selection listener gets the event set for this task. After finish() nothing more is
 * reported.
 */
public class RouteTask implements ProcessResultListener {

    /** Why the update runs; handed back to the OnSelectionListener. */
    public enum Event {
        REGION_CHANGED,
        FROM_BACKGROUND
    }

    public static final String TAG = "RouteTask";
    public static final String PROCESS = "generic.DownloadProzess";

    public final Activity activity;
    public final Display display;
    public final DataUpdateListener updateListener;
    /** Shows a working dialog while the downloads run. */
    public final boolean showProgress;
    /** Silent downloads may be cancelled; the others run to the end. */
    public final boolean silent;
    public OnSelectionListener listener;
    public Event event = Event.REGION_CHANGED;
    public Dialog progressDialog;
    /** Answers still awaited for the running update; 0 when none runs. */
    public int pending = 0;
    /** The first error answer of the running update, or null. */
    public ProcessResult failure;
    public boolean finished = false;

    public RouteTask(Activity activity, Display display, DataUpdateListener updateListener, boolean showProgress,
                     boolean silent) {
        this.activity = activity;
        this.display = display;
        this.updateListener = updateListener;
        this.showProgress = showProgress;
        this.silent = silent;
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /** Updates the organisation cached as the active one. */
    public void start() {
        int kvp = SettingsCache.getCachedValue();
        if (kvp != -1) {
            startUpdate(kvp);
        }
    }

    /** Downloads the organisation's data even when it is stored already. */
    public void startUpdate(int kvp) {
        updateRoutes(kvp, true);
    }

    /**
     * Downloads the organisation's data; without force an organisation whose tariff is stored is
     * reported done at once.
     */
    public void updateRoutes(int kvp, boolean force) {
        finished = false;
        failure = null;
        ProductKvp tariff = TicketDatabase.getInstance(activity).getTarifRecord(kvp);
        if (!force && tariff != null && StringUtils2.isNotEmpty(tariff.getXmlData())) {
            report();
            return;
        }
        if (showProgress && progressDialog == null) {
            progressDialog = UrlOpener.ProgressDialogs.showWorkingDialog(activity);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The logo keeps a 15:4 ratio: ldpi 90x24, mdpi 120x32, hdpi 180x48, else 240x64.
        int width;
        int height;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                width = 90;
                height = 24;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                width = 120;
                height = 32;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                width = 180;
                height = 48;
                break;
            default:
                width = 240;
                height = 64;
                break;
        }
        boolean styling = AppConfig.getInstance(activity).isDownloadStyling();
        pending += styling ? 4 : 3;
        send("<downloadTarife kvpId=\"" + kvp + "\"/>");
        send("<downloadLogo width=\"" + width + "\" height=\"" + height + "\" color=\"32\" kvpId=\"" + kvp + "\"/>");
        send("<downloadTemplate width=\"" + width + "\" height=\"" + height + "\" color=\"32\" kvpId=\"" + kvp + "\"/>");
        if (styling) {
            send("<downloadStyleInfo kvpId=\"" + kvp + "\" orgId=\"" + kvp + "\"/>");
        }
    }

    public final void send(String message) {
        RequestConfig.Builder config = new RequestConfig.Builder().setListener(this).setTitle(PROCESS).setMessage(message);
        if (!silent) {
            config.disableCancel();
        }
        TaskLauncher.launch(config.build());
    }

    /** Stops reporting; answers still on their way are stored but not reported. */
    public void finish() {
        finished = true;
        pending = 0;
        dismissProgress();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onProcessResult(String processName) {
        if (finished || pending == 0 || !PROCESS.equals(processName)) {
            return;
        }
        // The first error is kept; report() leaves it pending for the selection listener to read.
        ProcessResult result = ProcessDataHandler.consumePendingMessage();
        if (failure == null && result != null && StringUtils2.isNotEmpty(result.getMessage())) {
            failure = result;
        }
        pending--;
        if (pending == 0) {
            report();
        }
    }

    public final void report() {
        dismissProgress();
        if (updateListener != null) {
            if (failure == null) {
                updateListener.onDataUpdateDone();
            } else {
                updateListener.onDataUpdateFailed(failure.getMessage());
            }
        }
        if (listener != null) {
            ProcessDataHandler.setPendingMessage(failure);
            listener.onSelected(event);
        }
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void hideProgress() {
    }
}
