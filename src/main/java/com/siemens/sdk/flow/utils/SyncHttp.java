/*
 * Static helpers around one shared SyncHttpClient from the loopj library; each call sends its
 * request on the calling thread and passes the result to the given handler. Relative URLs are
 * prefixed with BASE_URL, the "Special" variants take the URL as given, and the JSON variants send
 * an "application/json" body and add an Accept header to the shared client.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpEntity;

public class SyncHttp {
    private static final String TAG = "SyncHttp";
    /**
     * Read once when the class loads, so it keeps whatever the LibConst singleton held at that
     * moment; if LibConst.createInstance had not run yet, it is built from an empty host name.
     */
    private static final String BASE_URL = LibConst.getInstance().BASE_URL;
    private static SyncHttpClient client = new SyncHttpClient();

    public static void get(String url, RequestParams params,
                           ResponseHandlerInterface responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation with no separator: the relative URL needs its own leading '/', e.g.
        // "/items" yields ".../flow-ws/items" while "items" yields ".../flow-wsitems".
        return BASE_URL + relativeUrl;
    }

    public static void getAllJsonSsl(Context context,
                             String url, HttpEntity httpEntity,
                             AsyncHttpResponseHandler responseHandler) {
        // Despite the name this sends a POST. The shared client is replaced by one built with
        // fixNoHttpResponseException false and ports 80 and 443, which drops headers added earlier
        // and affects all later calls.
        client = new SyncHttpClient(false, 80, 443);
        client.post(context, getAbsoluteUrl(url), httpEntity, "application/json",
                responseHandler);
    }

    public static void getAllSsl(String url, RequestParams params,
                                 AsyncHttpResponseHandler responseHandler) {
        // Same replacement of the shared client as getAllJsonSsl, and again a POST.
        client = new SyncHttpClient(false, 80, 443);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getJson(Context context,
                               String url, HttpEntity httpEntity,
                               JsonHttpResponseHandler responseHandler) {
        // Headers are added to the shared client and stay on every later request until the client
        // is replaced; the token overload removes its Authorization header after its request.
        client.addHeader("Accept", "application/json");
        client.get(context, getAbsoluteUrl(url), httpEntity, "application/json",
                responseHandler);
    }

    public static void getSpecial(String url, RequestParams params,
                                  AsyncHttpResponseHandler responseHandler) {
        // The url is used as is, so it must already be absolute.
        client.get(url, params, responseHandler);
    }

    public static void getSpecialJson(Context context,
                                      String url, HttpEntity httpEntity,
                                      JsonHttpResponseHandler responseHandler) {
        client.addHeader("Accept", "application/json");
        client.get(context, url, httpEntity, "application/json",
                responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void postJson(Context context,
                                String url, HttpEntity httpEntity,
                                JsonHttpResponseHandler responseHandler) {
        client.addHeader("Accept", "application/json");
        client.post(context, getAbsoluteUrl(url), httpEntity, "application/json",
                responseHandler);
    }

    public static void postSpecialJson(Context context,
                                      String url, HttpEntity httpEntity,
                                      JsonHttpResponseHandler responseHandler) {
        client.addHeader("Accept", "application/json");
        client.post(context, url, httpEntity, "application/json",
                responseHandler);
    }
    public static void getSpecialJson(Context context,
                                      String url, HttpEntity httpEntity,
                                      JsonHttpResponseHandler responseHandler,
                                     String authorizationToken) {
        client.addHeader("Accept", "application/json");
        // The token is sent exactly as given, so any scheme prefix must already be part of it.
        client.addHeader("Authorization", authorizationToken);
        try {
            client.get(context, url, httpEntity, "application/json",
                    responseHandler);
        } finally {
            // In finally so the token does not carry over to later requests even if the call
            // throws; the Accept header stays in place.
            client.removeHeader("Authorization");
        }
    }
}
