/*
 * Background loader for a list of points from a JSON web endpoint. doInBackground returns a
 * non-empty cached list for the same URL if there is one. Otherwise it performs an HTTP GET,
 * parses the body with Gson and caches non-empty results. onPostExecute then hands the list to the
 * callback on the main thread. Any failure yields an empty list, so the callback always receives a
 * non-null list.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.norlalin.htd.android.lib.pauswahl.startapi.model.Point;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class PointFetchTask extends AsyncTask<Void, Void, ArrayList<Point>> {

    public final PointListCallback callback;
    public final String url;

    public PointFetchTask(final String name, final String url, PointListCallback callback) {
        // The {tariffZoneStart} placeholder is replaced with the name as returned by
        // UrlHelper.toUrlParam, and the resulting URL also serves as the cache key.
        this.url = url.replace("{tariffZoneStart}", UrlHelper.toUrlParam(name));
        this.callback = callback;
    }

    public PointFetchTask(String url, PointListCallback callback) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public ArrayList<Point> doInBackground(Void... voids) {
        try {
            PointCache cache = PointCache.INSTANCE;
            ArrayList<Point> cachedPoints = cache.getCachedPoints(this.url);
            // An empty cached list counts as a miss, so empty results are fetched again.
            if (cachedPoints.size() > 0) {
                return cachedPoints;
            }

            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connecting may take up to 30 seconds, and waiting for data up to 45 seconds, before
            // an exception ends the attempt.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 45000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/json");
            get.setHeader("Api-Key", "YOUR_API_KEY");
            HttpResponse response = httpClient.execute(get);
            HttpEntity entity = response.getEntity();
          
            if (entity != null) {
                String responseData = EntityUtils.toString(entity, "UTF-8");
                AppLog.info("GetWordList", "responseData: " + responseData);
                ArrayList<Point> tempList = new Gson().fromJson(responseData, new TypeToken<List<Point>>() {
                }.getType());
                // Null or empty results are not cached, so a later task repeats the request.
                if (tempList == null || tempList.size() <= 0) {
                    tempList = new ArrayList<>();
                } else {
                    cache.putPoints(url, tempList);
                }
                return tempList;
            }
            } finally {
                // The connection manager is shut down on every path, including a return from
                // inside the try and an exception.
                httpClient.getConnectionManager().shutdown();
            }

        } catch (Exception e) {
            // Exceptions, including timeouts and JSON parse errors, are only printed, and control
            // then falls through to the empty list.
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void onPostExecute(ArrayList<Point> tempList) {
        super.onPostExecute(tempList);

        this.callback.onPointsLoaded(tempList);
    }


}
