/*
 * Switches the app to the organization given by an ExternalConnector and then runs a fixed chain
 * of data updates. execute shows a working dialog and either switches directly or first downloads
 * data, depending on whether the stored tariff structure version matches the configured one. When
 * OrgSwitcher reports onOrgSwitched, region data is updated, and every onDataUpdateDone moves
 * dataUpdateState on: master data, tariff data, stop data, then finish. Success finishes the
 * activity with result 1 and any failure with result 2, and the dialog is dismissed in both cases.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;

import de.norlalin.htd.android.lib.HTDHiddenActivity;
import de.norlalin.htd.android.lib.config.ExternalConnector;

/**
 * Switches to the organization of the given connector and performs the
 * needed data updates.
 */
public class OrganizationSwitcher implements OrgSwitchCallback,
		DataUpdateListener {

	public static final String TAG = "j4";

	public HTDHiddenActivity activity;
	public ExternalConnector connector;

	/**
	 * Organization number to switch to, taken from the connector once in the constructor.
	 */
	public int kvp = 0;
	public Dialog dialog = null;

	/**
	 * Counts finished update steps; it is only ever increased, so each instance runs the chain
	 * once.
	 */
	public int dataUpdateState = 0;

	public OrganizationSwitcher(HTDHiddenActivity activity,
								ExternalConnector connector) {
		this.activity = activity;
		this.connector = connector;

		this.kvp = connector.getInitialKvp();
	}

	@Override
	public void onOrgSwitched() {
		// If data update is done, onDataUpdateDone() is called.
		AppLog.debug(TAG, "onHtdRegionChanged");
		UpdateManager um = new UpdateManager(activity, this);
		// A new UpdateManager is made for every step, so dataUpdateState is the only state carried
		// from one step to the next.
		um.updateRegionData(kvp, 0, false);
	}

	/**
	 * Dismisses the current dialog, if any. Errors are ignored.
	 */
	public final void dismissDialog() {
		// Exceptions are swallowed, for example when the dialog's window no longer exists.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Executes the switch to another organization and performs needed data
	 * updates.
	 */
	public void execute() {
		AppLog.debug(TAG, "execute");
		dialog = UrlOpener.ProgressDialogs.showWorkingDialog(this.activity);

		AppLog.verbose(TAG, "Switch to Org: " + kvp);
		OrgSwitcher osw = new OrgSwitcher(this.activity, this);
		osw.setSilent(false);

		SharedPreferences sp = AppPrefs.getPrefs();
		//SharedPrefs tarifStrukturVersion
		String localeTarifStrukturVersion = sp.getString(
				"TARIF_STRUKTUR_VERSION", "");

		//Configs tmsv
		AppConfig conf = AppConfig.getInstance(this.activity);
		String configTarifStrukturVersion = conf.getTmsv();

		AppLog.debug(TAG, "compare: " + configTarifStrukturVersion + " - "
				+ localeTarifStrukturVersion);

		// An empty stored version always takes the download path, so the first run always
		// downloads; configTarifStrukturVersion must be non-null for compareTo.
		if (localeTarifStrukturVersion.length() != 0
				&& configTarifStrukturVersion
				.compareTo(localeTarifStrukturVersion) == 0)
		{
			AppLog.debug(TAG, "alte Struktur");
			osw.switchToOrg(kvp);

		} else {
			AppLog.debug(TAG, "neue Struktur");
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("TARIF_STRUKTUR_VERSION",
					configTarifStrukturVersion);
			// commit writes synchronously, so the new version is stored before the download
			// starts.
			ed.commit();

			osw.startDownload(kvp, "");
		}
	}

	@Override
	public void onDataUpdateDone() {
		AppLog.info(TAG, "onDataUpdateDone: " + dataUpdateState);
		UpdateManager um = new UpdateManager(activity, this);

		// After the region update the state is 0, so the steps run in the order master, tariff,
		// stops, and the fourth callback (state 3) finishes.
		switch (dataUpdateState) {
		case 0:
			dataUpdateState++;
			um.updateMasterData(false);
			break;

		case 1:
			dataUpdateState++;
			um.updateTariffData(false);
			break;
		case 2:
			dataUpdateState++;
			um.updateStopData(false);
			break;
		default:
			dismissDialog();
			connector.setResult(1);
			activity.finishWithResult(connector);
			break;
		}
	}

	@Override
	public void onDataUpdateFailed(String error) {
		dismissDialog();
		connector.setResult(2);
		activity.finishWithResult(connector);
	}

}
