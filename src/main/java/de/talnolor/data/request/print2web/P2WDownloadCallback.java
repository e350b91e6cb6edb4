/*
 * Turns print-to-web download events into short toast messages on the given context. Progress
 * updates show how long until the request's time, a finished relation names its start (and its
 * target for connection requests), and errors show a message text; onRequestComplete, onRawData
 * and onCancel do nothing.
 */
package de.talnolor.data.request.print2web;

import android.content.Context;
import android.widget.Toast;

import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.StringUtils;

public class P2WDownloadCallback implements P2WDownloader.Callback {
    /**
     * Context used to build every toast and to look up the message strings.
     */
    private final Context context;

    public P2WDownloadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestComplete() {

    }

    @Override
    public void onRequestUpdated(final Request request) {
        ConcurrencyUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The text is the wait time from now (a fresh MyCalendar) until the request's time, built
        // by StringUtils.
        Toast.makeText(context, StringUtils.getRelationWaitTime(context, new MyCalendar(), request.getTime(), false), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRawData(byte[] data) {

    }

    @Override
    public void onRelationComplete(final Relation relation) {
        final TalnolorRequestParams requestParams = relation.getRequestParams();
        ConcurrencyUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        String msg;
        String start = requestParams.getStart().getName();
        // Connection params carry a target, so their message names start and target; any other
        // params type gets the station-table message with the start only.
        if (requestParams instanceof TalnolorConnectionRequestParams) {
            String target = ((TalnolorConnectionRequestParams) requestParams).getTarget().getName();
            msg = context.getString(R.string.haf_p2w_connections_downloaded, start, target);
        } else {
            msg = context.getString(R.string.haf_p2w_stationtable_downloaded, start);
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(RequestError e) {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInternetException(InternetException e1) {
        // Unlike onError, the text comes from ErrorMessageFormatter rather than from the
        // exception's own message.
        Toast.makeText(context, ErrorMessageFormatter.formatErrorForOutput(context, e1), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
