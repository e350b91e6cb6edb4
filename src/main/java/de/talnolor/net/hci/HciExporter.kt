/*
 * Fetches a share text from the server for an export item's journey or location and hands it to
 * the item's own send. execute checks connectivity first and, when offline, shows an alert and
 * returns without any request. Otherwise it creates a lazy job on the main dispatcher, shows a
 * cancelable progress dialog whose cancel cancels that job, then joins the job and dismisses the
 * dialog. getExportText picks the trip or location handler, runs the request through the network
 * client and parses the answer, turning only network errors into a failed Result.
 */
package de.talnolor.net.hci

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R
import de.talnolor.data.ShareResult
import de.talnolor.export.ExportItem
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.parser.ResultParser2
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Shares journeys and locations using the HCI protocol.
 */
class HciExporter(val context: Context) {

    private fun dismissDialog(di: DialogInterface, id: Int) {
        di.dismiss()
    }

    suspend fun execute(exportItem: ExportItem) {
        val networkClient = TalnolorNetworkClient(context)

        if (!networkClient.isConnected) {
            AlertDialog.Builder(context)
                .setMessage(R.string.haf_error_device_offline)
                .setPositiveButton(R.string.haf_ok) { di, id -> dismissDialog(di, id) }
                .show()
            return
        }

        coroutineScope {
            // LAZY keeps the body from running until job.join() below, so the progress dialog and
            // its cancel listener exist before the request starts.
            val job = launch(Dispatchers.Main, CoroutineStart.LAZY) {
                val shareResult = getExportText(networkClient, exportItem)

                // A server answer without a share text sends nothing.
                shareResult.getOrNull()?.let { result ->
                    exportItem.subject = result.subject
                    exportItem.body = result.body

                    exportItem.send(context)
                }

                // A success carrying a null ShareResult shows no toast; only a failed Result does.
                if (shareResult.isFailure) {
                    UiUtils.showToast(context, R.string.haf_export_failed)
                }
            }

            val loadingDialog = AlertDialog.Builder(context)
                .setView(R.layout.haf_view_progress_indeterminate)
                .setCancelable(true)
                .setOnCancelListener { job.cancel() }
                .show()

            // join suspends until the job completes or is cancelled from the dialog; in both cases
            // the dialog is dismissed next.
            job.join()
            loadingDialog.dismiss()
        }
    }

    private suspend fun getExportText(networkClient: TalnolorNetworkClient, exportItem: ExportItem): Result<ShareResult?> {
        val c = exportItem.journey
        val l = exportItem.location
        val request: HCIRequest
        val parser: ResultParser2

        // A journey wins when both journey and location are set.
        if (c != null) {
            val shareTripHandler = HciFactory.createShareTripHandler(context)
            request = shareTripHandler.createShareTripRequest(c, exportItem.type)
            parser = shareTripHandler.getParser()
        } else if (l != null) {
            val shareLocationHandler = HciFactory.createShareLocationHandler(context)
            request = shareLocationHandler.createShareLocationRequest(l, exportItem.time, exportItem.type)
            parser = shareLocationHandler.getParser()
        } else {
            // Thrown inside the launched job, so it is not turned into a failed Result.
            throw IllegalArgumentException("Either connection or location must be set.")
        }

        return try {
            val response = networkClient.execute(request)
            Result.success(parser.parseResult(response))
        } catch (e: Throwable) {
            // Only errors that NetworkErrors.isNetworkError recognises become a failure; any other
            // Throwable reaches the caller unchanged.
            if (NetworkErrors.isNetworkError(e)) {
                e.printStackTrace()
                Result.failure(e)
            } else {
                throw e
            }
        }
    }
}
