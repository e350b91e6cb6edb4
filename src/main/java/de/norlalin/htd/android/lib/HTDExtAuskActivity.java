/*
 * Variant of the main activity that requests the organisation list on creation and, on start,
 * sends the REF_EXT_VBA_RESULT reference as an AusknftProzessRequest. Both downloads report back
 * through onProcessResult with their token. That callback either stores the tariff list or applies
 * the result, switching organisation first when the result belongs to another one.
 * onSettingsChanged here only refreshes the header and applies the result, so the parent's theme
 * and status bar refresh does not run.
 */
package de.norlalin.htd.android.lib;

import unnamed.UrlOpener;
import android.content.Intent;
import android.os.Bundle;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;
import de.norlalin.htd.android.lib.util.OrgListEntry;
import de.norlalin.htd.android.lib.xml.region.RequestListOrganisations;

import java.util.List;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.DownloadTask;
import unnamed.OrgSwitcher;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.StringUtils2;
import unnamed.TicketDatabase;

public class HTDExtAuskActivity extends
		HTDActivity implements ProcessResultListener {

	public static String logTag = "HTDExtAuskActivity";


	/**
	 * Also reached after an organisation switch through onOrgSwitched, so a result for another
	 * organisation is applied once the switch completes.
	 */
	@Override
	public void onSettingsChanged() {
		refreshHeader();
		AppLog.info(logTag, "data available...");
		AuskunftResponseHandler.applyResult(this, true);
	}

	@Override
	public void onProcessResult( String token ) {
		AppLog.info(logTag, "onDataAvailable(" + token + ")");
		// A non-empty pending message is shown as an error dialog; only an empty one leads to the
		// success branches.
		String status = "";
		if (token.compareTo("generic.ListOrganisationProzess") == 0) {
			status = ProcessDataHandler.consumePendingMessageText();
		} else
			status = AuskunftResponseHandler.takePendingMessage();
		if (status.length() == 0) {
			if (token.compareTo("generic.ListOrganisationProzess") == 0) {
				List<OrgListEntry> list = ProcessDataHandler.getOrganisations();
				// An empty organisation list is reported as an error, with the empty status as its
				// token.
				if (list.size() == 0) {
					PaymentRequest request = new PaymentRequest.Builder()
							.setContext(this)
							.setDescription(token)
							.setToken(status)
							.build();
					UrlOpener.ErrorDialogs.showErrorFromResult(request);
				} else
					TicketDatabase.getInstance(this).updateTarife(list);
			} else {
				// -1 when no organisation is stored under ACTIVE_KVP; a differing id starts a
				// switch instead of applying the result.
				int kvp = AppPrefs.getInstance().getInt("ACTIVE_KVP", -1);
				if (AuskunftResponseHandler.getKvpId() == kvp) {
					AppLog.info(logTag, "data available...");
					
					AuskunftResponseHandler.applyResult(this, true);
				} else {
					new OrgSwitcher(this, this).switchToOrg(AuskunftResponseHandler.getKvpId());
				}
			}
		} else {
				PaymentRequest request = new PaymentRequest.Builder()
						.setContext(this)
						.setDescription(token)
						.setToken(status)
						.build();
				UrlOpener.ErrorDialogs.showErrorFromResult(request);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RequestListOrganisations request = new RequestListOrganisations.RequestListOrganisationsBuilder()
				.build();
		DownloadTask task = new DownloadTask(this, "generic.ListOrganisationProzess");
		// The result comes back in onProcessResult with the token generic.ListOrganisationProzess.
		task.execute(request.toString(), null, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		Bundle extras;
		if ((extras = intent.getExtras()) != null) {
			String ref = "";
			// A missing key leaves ref empty, which leads to the no-values dialog.
			if (extras.containsKey("REF_EXT_VBA_RESULT"))
				ref = extras.getString("REF_EXT_VBA_RESULT");

			if (!StringUtils2.isEmpty(ref)) {
				AusknftProzessRequest request = new AusknftProzessRequest
						.AusknftProzessRequestBuilder()
						.setRequestParams("ext")
						.setReference(ref)
						.build();

				DownloadTask task = new DownloadTask(this, "generic.AuskunftProzess");
				task.execute(request.toString(), null, null);
			}
			else {
				UrlOpener.ErrorDialogs.showNoValuesFromApp(this);
			}
		}
	}

}
