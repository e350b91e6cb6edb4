/*
 * Downloads the plan of an ordered print-to-web request and stores it. run fetches the bytes from
 * the request's URL and parses them into a key-value map only to detect errors. On success it
 * wraps the unparsed bytes in a Relation, puts that into the relation history and then tells the
 * callback. A cancel, an error answer or an InternetException each end the run with one callback
 * report.
 */
package de.talnolor.data.request.print2web;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import de.talnolor.app.InternetException;
import de.talnolor.data.history.RelationHistoryRepository;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.RequestCallbackMainThreadHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

/**
 * Fetches the print-to-web plan of an order from its URL and keeps it in the relation history, so
 * that it can be shown offline. An answer with an "error" line is reported as an error.
 */
class RelationDownloadTask implements Runnable {
    private final P2WDownloader downloader;
    private final Context context;
    private final Request request;
    private final P2WDownloader.Callback callback;

    RelationDownloadTask(P2WDownloader downloader, Context context, Request request, @NonNull P2WDownloader.Callback callback) {
        this.downloader = downloader;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
        try {
            byte[] raw = downloader.downloadRawData(session, request.getUrl(), callback);
            // A null download is reported as a cancel; an empty array is treated as an error
            // further down.
            if (raw == null) {
                RequestCallbackMainThreadHelper.onCancel(callback);
                return;
            }
            // An empty body gives a null map, which reaches parseErrorResponse as null.
            Map<String, String> answer = raw.length == 0 ? null : ByteArrayTools.byteArrayToMap(raw);
            if (answer == null || answer.containsKey("error")) {
                RequestCallbackMainThreadHelper.onError(callback, downloader.parseErrorResponse(answer));
                return;
            }
            // The raw bytes are kept here, not the parsed map.
            final Relation relation = new Relation(request.getRequestParams(), raw);
            // The relation is stored before the callbacks, so a listener reading the history
            // already finds it.
            RelationHistoryRepository.getInstance().put(relation);
            AppUtils.runOnUiThread(() -> callback.onRelationComplete(relation));
            RequestCallbackMainThreadHelper.onRequestComplete(callback);
        } catch (InternetException e) {
            RequestCallbackMainThreadHelper.onInternetException(callback, e);
        }
    }
}
