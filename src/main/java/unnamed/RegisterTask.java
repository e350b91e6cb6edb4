/*
 * Sends one registration request in the background and passes its outcome to a callback on the
 * main thread. doInBackground puts the network info in front of the params XML, sends it as
 * "web.RegisterProzess" and lets ProcessDataHandler parse the reply. It then reads a pending
 * message and the register result from that handler. onPostExecute closes the dialog and reports
 * an error or a response, depending on whether that message is empty.
 */
package unnamed;

import org.w3c.dom.Element;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import de.norlalin.htd.android.lib.model.NetworkInfo;

public class RegisterTask extends AsyncTask<Void, Void, ServiceResponse> {

	public ServiceResponseCallback callback;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background step has finished.
	 */
	public String resultMessage;
	public RegistrationData params;
	public Dialog progressDialog;
	/**
	 * Assigned inside doInBackground, so it stays null until the task has run.
	 */
	public HttpsRequestHandler request;
	public Context context;

	public RegisterTask(Context context, ServiceResponseCallback callback, RegistrationData params,
			Dialog progressDialog) {
		this.callback = callback;
		this.params = params;
		this.progressDialog = progressDialog;
		this.context = context;
	}

	@Override
	public ServiceResponse doInBackground(Void... arg0) {

		NetworkInfo networkInfo = new NetworkInfo(context.getResources());

		String requestStr = networkInfo.toString() + params.toXml(true);

		Element responseBytes =
				HttpRequestHelper.sendXmlRequest(
						request = new HttpsRequestHandler("web.RegisterProzess", requestStr, null, null,
								null, true));

		// Must run before the next two lines, because both read state that handleResponse has just
		// stored.
		ProcessDataHandler.handleResponse(responseBytes, request);

		resultMessage = ProcessDataHandler.consumePendingMessageText();

		return ProcessDataHandler.getRegister();
	}

	@Override
	public void onPostExecute(ServiceResponse result) {
		// Dismiss the progress dialog after register complete:
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// A null callback drops the outcome. A non-empty message is reported as an error even when
		// a result exists.
		if (callback != null) {
			if (TextUtils.isEmpty(resultMessage)) {
				callback.onResponse(result);
			} else {
				callback.onError(resultMessage);
			}
		}
	}
}
