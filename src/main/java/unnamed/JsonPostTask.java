/*
 * Posts a JSON body with a bearer token to the given URL on a background thread and reports the
 * outcome to a ResultListener3. doInBackground returns the response text or null. onPostExecute,
 * which AsyncTask runs on the main thread, turns that into one onSuccess or onFailure call.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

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
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostTask extends AsyncTask<Void, Void, String> {
    public String url;
    public String token;
    public ResultListener3 listener;
    public JSONObject body;

    public JsonPostTask(String token, String url, JSONObject body, ResultListener3 listener) {
        this.token = token;
        this.url = url;
        this.listener = listener;
        this.body = body;
    }

    /**
     * Uses a 30 s connect timeout and a 45 s read timeout. A status of 500 or higher yields null,
     * but any lower status with a non-empty body returns that body, so 4xx error JSON still
     * reaches onPostExecute. Exceptions are printed and yield null, and the finally block shuts
     * the connection manager down on every path, including the early return.
     */
    @Override
    public String doInBackground(Void... params) {
        String responseString = null;
        HttpClient httpClient = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 45000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParameters);

            HttpPost httpPost = new HttpPost(url);

            httpPost.setHeader("Authorization", "Bearer " + token);
            httpPost.setHeader("Content-Type", "application/json");

            httpPost.setEntity(new StringEntity(body.toString(), "UTF8"));

            HttpResponse response = httpClient.execute(httpPost);

            int httpCode = response.getStatusLine().getStatusCode();

            if (httpCode >= 500) {
                return null;
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                responseString = EntityUtils.toString(entity);
                if (!TextUtils.isEmpty(responseString)) {
                    return responseString;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * A status of "success" or "in_work" calls onSuccess with "message". An "error" key calls
     * onFailure with "error_description". Anything else, including null input, bad JSON or a
     * missing key, calls onFailure(null). Example: {"status":"in_work","message":"queued"} gives
     * onSuccess("queued").
     */
    @Override
    public void onPostExecute(String result) {
        if (result != null ) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("status") && (obj.getString("status").equals("success") || obj.getString("status").equals("in_work"))) {
                    listener.onSuccess(obj.getString("message"));
                } else if (obj.has("error")) {
                    listener.onFailure(obj.getString("error_description"));
                } else {
                    listener.onFailure(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFailure(null);
            }
        } else {
            listener.onFailure(null);
        }
    }
}
