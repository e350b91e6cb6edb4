/*
 * Requests a token from AccountKeys.tokenEndpoint on a background thread and reports the result
 * through ResultListener. The POST carries a bearer header from ClientInfo, the system user agent,
 * and a JSON body with the cached kvpId and the device language. The callbacks are invoked inside
 * doInBackground, so they run on the worker thread, and the task passes nothing to onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TokenTask extends AsyncTask<Void, Void, Void> {
    public ResultListener callback;
    private final String TAG = "GetToken";

    public TokenTask(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Reads the ClientInfo token again on every call instead of caching it.
     */
    public final String bearerHeader() {
        return "Bearer "+ClientInfo.getToken();
    }

    /**
     * The HTTP status is not checked; only the body decides the outcome. A missing entity, an
     * empty body or the literal text "null" gives onError("No response"). A body without the
     * quoted key "token" is passed whole to onError. Otherwise AboInfo.fromJson builds the result.
     * Any exception, including one thrown while building the JSON or parsing the result, gives
     * onError(null).
     */
    @Override
    public Void doInBackground(Void... params) {
        HttpClient httpClient = null;
        try {

            HttpParams httpParameters = new BasicHttpParams();

            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 45000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            httpClient = new DefaultHttpClient(httpParameters);

            // Sets the agent from the "http.agent" system property.
            httpClient.getParams().setParameter(
                    "http.useragent",
                    System.getProperty("http.agent"));

            HttpPost httpPost = new HttpPost(AccountKeys.tokenEndpoint.getUrl());

            httpPost.setHeader("Authorization", bearerHeader());
            httpPost.setHeader("Content-Type", "application/json");

            JSONObject json = new JSONObject()
                    .put("kvpId", SettingsCache.getCachedValue())
                    .put("language", Locale.getDefault().getLanguage());

            httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String responseData = EntityUtils.toString(entity, "UTF-8");
                AppLog.info(TAG, "responseData length: " + responseData.length());
                // Example: a body of null gives "No response", while {"error":"x"} contains no
                // "token" key and is handed to onError unchanged.
                if (responseData.length() == 0 || responseData.equals("null")) {
                    AppLog.info(TAG, "no response");
                    callback.onError("No response");
                } else if (!responseData.contains("\"token\"")) {
                    callback.onError(responseData);
                } else {
                    callback.onResult(AboInfo.fromJson(responseData));
                }
            } else {
                AppLog.info(TAG, "no response");
                callback.onError("No response");
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(null);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }
}
