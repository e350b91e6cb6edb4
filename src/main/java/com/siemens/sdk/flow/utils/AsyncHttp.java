package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The <b>AsyncHttp</b> class is a wrapper class for the Android Asynchronous Http Client.
 */
public class AsyncHttp {
    private static final String TAG = AsyncHttp.class.getSimpleName();
    /**
     * One client shared by every static method. getAllJsonSsl and getAllSsl replace it, and every
     * later call then uses the replacement, not the client built by getClient.
     */
    private static AsyncHttpClient client = getClient();

    private static AsyncHttpClient getClient(){
        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // Null arguments to init select the default key managers, trust managers and random
            // source.
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(null, null, null);

            // verifying socket factory based on the default trust managers
            SSLSocketFactory sf = new SSLSocketFactory(ctx);
            client.setSSLSocketFactory(sf);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }


        return client;
    }

    /**
     * Makes http get request.
     * @param urlSuffix a suffix of url.
     * @param params parameters will be added after url.
     * @param responseHandler the response handler to call when response arrives.
     */
    public static void get(String urlSuffix, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(urlSuffix), params, responseHandler);
    }


    /**
     * Makes http get request by json data to the complete url.
     * @param context absolute context.
     * @param urlSuffix the complete url.
     * @param params the request entity.
     * @param responseHandler the JsonHttpResponseHandler to call when response arrives.
     */
    public static void getSpecialJson(Context context, String urlSuffix, HttpEntity params, JsonHttpResponseHandler responseHandler) {
        // The shared async client is used only on the main thread; any other thread hands the same
        // arguments to SyncHttp.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // addHeader sets the header on the shared client, so it is sent with all its later
            // requests, not just this one.
            client.addHeader("Accept", "application/json");
            // urlSuffix is used as given, without BASE_URL.
            client.get(context, urlSuffix, params, "application/json", responseHandler);
        } else {
            SyncHttp.getSpecialJson(context, urlSuffix, params, responseHandler);
        }
    }
    /**
     * Makes http get request by json data to the complete url.
     * @param context absolute context.
     * @param urlSuffix the complete url.
     * @param params the request entity.
     * @param responseHandler the JsonHttpResponseHandler to call when response arrives.
     * @param authorization value of the Authorization header
     */
    public static void getSpecialJson(Context context, String urlSuffix, HttpEntity params, JsonHttpResponseHandler responseHandler, String authorization) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncHttpClient authClient = getClient();
            authClient.addHeader("Accept", "application/json");
            // This Authorization value is set only on a client used for this request, not on the
            // shared client.
            authClient.addHeader("Authorization", authorization);
            authClient.get(context, urlSuffix, params, "application/json", responseHandler);
        } else {
            SyncHttp.getSpecialJson(context, urlSuffix, params, responseHandler, authorization);
        }
    }

    /**
     * Makes http get request by json data.
     * @param context the absolute context.
     * @param urlSuffix a suffix of url.
     * @param params the request entity.
     * @param responseHandler the JsonHttpResponseHandler to call when response arrives.
     */
    public static void getJson(Context context, String urlSuffix, HttpEntity params, JsonHttpResponseHandler responseHandler) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.addHeader("Accept", "application/json");
            // BASE_URL is prefixed here, unlike in getSpecialJson.
            client.get(context, getAbsoluteUrl(urlSuffix), params, "application/json", responseHandler);
        } else {
            SyncHttp.getJson(context, urlSuffix, params, responseHandler);
        }
    }

    /**
     * Makes an SSL based http post request by json data, replacing the shared client.
     * @param context the absolute context.
     * @param urlSuffix a suffix of url.
     * @param params the request entity.
     * @param responseHandler the response handler to call when response arrives.
     *
     */
    public static void getAllJsonSsl(Context context, String urlSuffix, HttpEntity params, AsyncHttpResponseHandler responseHandler) {
        // Replaces the shared client for all later calls, with port 80 for http and port 443 for
        // https.
        client = new AsyncHttpClient(false, 80, 443);
        client.post(context, getAbsoluteUrl(urlSuffix), params, "application/json", responseHandler);
    }

    /**
     * Makes http post request by json data to the complete url.
     * @param context target context.
     * @param urlSuffix the complete url.
     * @param params the request entity.
     * @param responseHandler the JsonHttpResponseHandler to call when response arrives.
     */
    public static void postSpecialJson(Context context, String urlSuffix, HttpEntity params, JsonHttpResponseHandler responseHandler) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.addHeader("Accept", "application/json");
            // urlSuffix is used as the complete url, without BASE_URL.
            client.post(context, urlSuffix, params, "application/json", responseHandler);
        } else {
            SyncHttp.postSpecialJson(context, urlSuffix, params, responseHandler);
        }
    }

    /**
     * Makes http post request by json data.
     * @param context target context.
     * @param urlSuffix a suffix of url.
     * @param params the request entity.
     * @param responseHandler the JsonHttpResponseHandler to call when response arrives.
     */
    public static void postJson(Context context, String urlSuffix, HttpEntity params, JsonHttpResponseHandler responseHandler) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.addHeader("Accept", "application/json");
            client.post(context, getAbsoluteUrl(urlSuffix), params, "application/json", responseHandler);
        } else {
            SyncHttp.postJson(context, urlSuffix, params, responseHandler);
        }
    }

    /**
     * Makes http post request.
     * @param urlSuffix a suffix of url.
     * @param params the request parameters.
     * @param responseHandler the response handler to call when response arrives.
     */
    public static void post(String urlSuffix, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(urlSuffix), params, responseHandler);
    }

    /**
     * Makes http get request to the complete url.
     * @param urlSuffix the complete url.
     * @param params parameters will be added after url.
     * @param responseHandler the response handler to call when response arrives.
     */
    public static void getSpecial(String urlSuffix, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // urlSuffix is the complete url; no BASE_URL prefix.
        client.get(urlSuffix, params, responseHandler);
    }

    /**
     * Makes an SSL based http post request, replacing the shared client.
     * @param urlSuffix a suffix of url.
     * @param params the request parameters.
     * @param responseHandler the response handler to call when response arrives.
     */
    public static void getAllSsl(String urlSuffix, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Replaces the shared client for all later calls as well, not only this request.
        client = new AsyncHttpClient(false, 80, 443);
        client.post(getAbsoluteUrl(urlSuffix), params, responseHandler);
    }

    /**
     * Returns the urlsuffix with the host url at the beginning.
     * @param urlSuffix a suffix of url.
     * @return the complete http request url
     */
    private static String getAbsoluteUrl(String urlSuffix) {
        // Plain concatenation with no separator added. For example, "/setActivity?apiKey=..." must
        // bring its own leading slash.
        Log.d(TAG, LibConst.getInstance().BASE_URL + urlSuffix);
        return LibConst.getInstance().BASE_URL + urlSuffix;
    }
}
