package unnamed;

import android.app.Activity;

import de.norlalin.htd.android.lib.xml.region.RequestListOrganisations;

/**
 * Runs the data updates of the ticket library against the ticket server and tells the listener
 * once per update (onDataUpdateDone, or onDataUpdateFailed with the server's message):
 * <ul>
 * <li>general and master data: the list of organisations (generic.ListOrganisationProzess);</li>
 * <li>customer data: the logged-in user's tickets (generic.SyncTicketStoreProzess), done at once
 * without a login;</li>
 * <li>configuration: the organisation's features (LogPayRegistry);</li>
 * <li>KVP, region and tariff data: the organisation's tariff (downloadTarife), done at once when
 * it is stored and the update is not forced;</li>
 * <li>stop data: the organisation's file list (downloadFileList).</li>
 * </ul>
 * The server's answers are stored by ProcessDataHandler whether or not anyone listens; after
 * finish() they are no longer reported.
 */
public class UpdateManager {

    public static final String TAG = "UpdateManager";

    public final Activity activity;
    public final DataUpdateListener listener;
    public boolean reporting = true;

    public UpdateManager(Activity activity, DataUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** True while results go to the listener (until finish()). */
    public boolean isActive() {
        return reporting;
    }

    public void start() {
        reporting = true;
    }

    public void finish() {
        reporting = false;
    }

    /** Updates the tariff of the cached organisation when it is not stored yet. */
    public void execute() {
        startUpdate(SettingsCache.getCachedValue(), 0, false);
    }

    /** Updates the tariff of the active organisation. */
    public void update(boolean force) {
        startUpdate(AppPrefs.getActiveKvp(), 0, force);
    }

    /** Refreshes the user's tickets. */
    public void refresh(boolean force) {
        updateCustomerData(force);
    }

    public void updateGeneralData(boolean force) {
        send("generic.ListOrganisationProzess",
                new RequestListOrganisations.RequestListOrganisationsBuilder().build().toString(), null, force);
    }

    public void updateMasterData(boolean force) {
        updateGeneralData(force);
    }

    public void updateCustomerData(boolean force) {
        if (!TicketDatabase.getInstance(activity).hasUid()) {
            done();
            return;
        }
        send("generic.SyncTicketStoreProzess",
                "<syncStore/><ticketsynchronization><getticketslist/></ticketsynchronization>", ClientInfo.get(), force);
    }

    public void updateConfiguration() {
        LogPayRegistry.getInstance().ensureFeaturesLoadedThen(activity, new ValueHandler<Boolean>() {
            @Override
            public void onStart() {
                failed(activity.getString(de.norlalin.htd.android.lib.R.string.msg_FehlerVerarb));
            }

            @Override
            public void onResult(Boolean result) {
                done();
            }
        });
    }

    public void updateKvpData(int kvp, int pv, boolean force) {
        startUpdate(kvp, pv, force);
    }

    public void updateRegionData(int kvp, int pv, boolean force) {
        startUpdate(kvp, pv, force);
    }

    public void updateTariffData(boolean force) {
        startUpdate(AppPrefs.getActiveKvp(), 0, force);
    }

    public void updateStopData(boolean force) {
        send("generic.DownloadProzess", "<downloadFileList kvpId=\"" + AppPrefs.getActiveKvp() + "\" fileType=\"*\"/>",
                null, force);
    }

    /**
     * Downloads the tariff of organisation kvp (with the price association pv when it is not 0);
     * without force a stored tariff counts as up to date.
     */
    public void startUpdate(int kvp, int pv, boolean force) {
        ProductKvp tariff = TicketDatabase.getInstance(activity).getTarifRecord(kvp);
        if (!force && tariff != null && StringUtils2.isNotEmpty(tariff.getXmlData())) {
            done();
            return;
        }
        String request = "<downloadTarife kvpId=\"" + kvp + "\"";
        if (pv != 0) {
            request += " pvId=\"" + pv + "\"";
        }
        request += "/>";
        send("generic.DownloadProzess", request, null, force);
    }

    /** A forced update cannot be cancelled by the user. */
    public final void send(String process, String message, String text, boolean force) {
        RequestConfig.Builder config = new RequestConfig.Builder()
                .setListener(new Step())
                .setTitle(process)
                .setMessage(message)
                .setText(text);
        if (force) {
            config.disableCancel();
        }
        TaskLauncher.launch(config.build());
    }

    public final void done() {
        if (reporting && listener != null) {
            listener.onDataUpdateDone();
        }
    }

    public final void failed(String message) {
        AppLog.error(TAG, "update failed: " + message);
        if (reporting && listener != null) {
            listener.onDataUpdateFailed(message);
        }
    }

    /** Listens for the answer of one request and reports it once. */
    public class Step implements ProcessResultListener {
        public boolean answered = false;

        @Override
        public void onProcessResult(String processName) {
            if (answered) {
                return;
            }
            answered = true;
            String message = ProcessDataHandler.consumePendingMessageText();
            if (StringUtils2.isNotEmpty(message)) {
                failed(message);
            } else {
                done();
            }
        }

        @Override
        public void onProgress(String message) {
        }

        @Override
        public void hideProgress() {
        }
    }
}
