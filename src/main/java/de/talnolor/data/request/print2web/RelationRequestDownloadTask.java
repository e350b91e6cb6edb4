/*
 * Places the print-to-web order for request params. run downloads the answer from the URL the
 * downloader builds from those params. An answer with a url becomes a Request, which is stored in
 * the relation history before the callback gets onRequestUpdated and then onRequestComplete. A
 * null download is reported as a cancel, an empty or url-less answer as an error, and an
 * InternetException through onInternetException.
 */
package de.talnolor.data.request.print2web;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import de.talnolor.app.InternetException;
import de.talnolor.data.history.RelationHistoryRepository;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.RequestCallbackMainThreadHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

/**
 * Orders the print-to-web plan of request params. The server answers with "key=value" lines: the
 * plan's "url" and the "time" (minutes after origin) from which it can be fetched, or "error" and
 * "errortext". The order is kept in the relation history until the plan is fetched.
 */
class RelationRequestDownloadTask implements Runnable {
    private final P2WDownloader downloader;
    private final Context context;
    private final TalnolorRequestParams requestParams;
    private final P2WDownloader.Callback callback;

    RelationRequestDownloadTask(P2WDownloader downloader, Context context, TalnolorRequestParams requestParams, @NonNull P2WDownloader.Callback callback) {
        this.downloader = downloader;
        this.context = context;
        this.requestParams = requestParams;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
        try {
            byte[] raw = downloader.downloadRawData(session, downloader.buildRequestUrl(requestParams), callback);
            if (raw == null) {
                RequestCallbackMainThreadHelper.onCancel(callback);
                return;
            }
            Map<String, String> answer = raw.length == 0 ? null : ByteArrayTools.byteArrayToMap(raw);
            // Success depends on the url line alone: an answer with only error and errortext, or
            // with neither, goes to parseErrorResponse.
            if (answer == null || answer.get("url") == null) {
                RequestCallbackMainThreadHelper.onError(callback, downloader.parseErrorResponse(answer));
                return;
            }
            // The time line is optional, and without it the Request gets a null time. For the
            // lines url and time=15, the Request holds that url and the text "15".
            final Request request = new Request(requestParams, answer.get("url"), answer.get("time"));
            RelationHistoryRepository.getInstance().put(request);
            AppUtils.runOnUiThread(() -> callback.onRequestUpdated(request));
            RequestCallbackMainThreadHelper.onRequestComplete(callback);
        } catch (InternetException e) {
            RequestCallbackMainThreadHelper.onInternetException(callback, e);
        }
    }
}
