/*
 * Runs a share-trip export request in the background and puts the returned subject and text into
 * an export action. onPreExecute cancels the task when the context is gone or the device is
 * offline; otherwise it shows a cancelable progress dialog. doInBackground builds the request from
 * the connection's reconstruction key and mode, runs it through HciCommunicator and fills the
 * action. onPostExecute either executes the action or shows a failure toast. Cancelling the
 * progress dialog cancels the task and kills the network session kept in a field.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import de.talnolor.common.R;
import de.talnolor.data.ExportText;
import de.talnolor.export.ExportAction;
import de.talnolor.hci.handler.HciShareTripHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Async Task for executing Export Requests.
 */
public class HciExportTask extends AsyncTask<ExportAction, Void, ExportAction> {

    /**
     * A weak reference lets a destroyed screen be collected while the request is running.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set on the background thread and read by onProgressCancel on the UI thread, so a cancel can
     * stop a download that is in progress.
     */
    private NetworkSession session;

    private AlertDialog progressDialog;

    public HciExportTask(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        final Context context = contextRef.get();
        if (context == null) {
            // After this cancel, doInBackground sees isCancelled and returns without sending a
            // request, and onCancelled runs instead of onPostExecute.
            cancel(true);
        } else if (!AppUtils.isDeviceOnline(context)) {
            cancel(true);
            // The progress dialog is never created on this path, so dismissProgressDialog finds it
            // null and does nothing.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.haf_error_device_offline)
                    .setPositiveButton(R.string.haf_ok, HciExportTask::dismissDialog)
                    .show();
        } else {
            progressDialog = new AlertDialog.Builder(context)
                    .setView(R.layout.haf_view_progress_indeterminate)
                    .setCancelable(true)
                    .setOnCancelListener(this::onProgressCancel)
                    .show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onProgressCancel(DialogInterface dialogInterface) {
        cancel(true);
        if (session != null) {
            session.kill();
        }
    }

    @Override
    protected ExportAction doInBackground(ExportAction... params) {
        Context context = contextRef.get();
        // Only the first action is used.
        ExportAction action = params[0];
        if (context == null || action == null || isCancelled()) {
            return null;
        }
        try {
            HciShareTripHandler handler = HciHandlerFactory.createShareTripHandler(context);
            HCIRequest request = handler.createShareTripRequest(action.getConnection().getReconstructionKey(), action.getMode());

            HciCommunicator communicator = new HciCommunicator(context);
            session = NetworkSessionFactory.createNetworkSession(context);

            HCIResult result = communicator.executeRequest(session, request, null);
            ExportText exportText = handler.getParser().parseResult(result);

            action.setTitle(exportText.getSubject());
            action.setText(exportText.getText());

            // Checks cancellation again after the network call, so a cancel during the request
            // throws away the result.
            return isCancelled() ? null : action;
        } catch (Exception e) {
            // Any failure, including a parse failure or a missing result, becomes null and leads
            // to the failure toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ExportAction action) {
        // The dialog is dismissed before the context check, so it closes even when the screen is
        // gone.
        dismissProgressDialog();
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (action == null) {
            Toast.makeText(context, R.string.haf_export_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        action.execute(context);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(ExportAction action) {
        dismissProgressDialog();
    }
}
