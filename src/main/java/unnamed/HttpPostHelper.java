/*
 * Sends one HTTP POST with a UTF-8 string body and returns the response body as a string, using
 * 60-second connect and read timeouts.
 */
package unnamed;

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

public class HttpPostHelper {

    /**
     * Returns "" when the response has no entity or when any exception is thrown; the exception is
     * only logged, so callers cannot tell a failure from an empty reply.
     */
    public static String postRequest(final String urlString,
                                     final String requestString) {
        String responseData = "";

        try {
            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);

            HttpClient client = new DefaultHttpClient(httpParameters);
            // Uses the platform's http.agent system property as the User-Agent header.
            client.getParams().setParameter("http.useragent", System.getProperty("http.agent"));

            HttpPost post = new HttpPost(urlString);
            HttpEntity myEntity = new StringEntity(requestString, "UTF-8");

            post.setEntity(myEntity);

            HttpResponse e = client.execute(post);
            HttpEntity httpEntity = e.getEntity();

            if (httpEntity != null) {
                responseData = EntityUtils.toString(httpEntity);

                // Logs the whole response body.
                AppLog.info("HttpsConnection", "responseData: " + responseData);
            }
        }
        catch (Exception ex) {
            AppLog.info("HttpsConnection", "doRequest: " + ex);
        }
        return responseData;
    }
}
