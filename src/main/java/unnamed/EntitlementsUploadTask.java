/*
 * Uploads a list of files as one multipart request in the background. Then, on the main thread, it
 * dismisses an optional progress dialog and reports to an optional callback. The callback gets
 * null when the server answered HTTP 200 and the response text otherwise.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;

public class EntitlementsUploadTask extends AsyncTask<Void, Void, String> {

    public ResultCallback4 callback;
    public List<File> files;
    public Dialog progressDialog;
    public HttpsRequestHandler request;
    public Context context;

    public EntitlementsUploadTask(Context context, ResultCallback4 callback, List<File> files, Dialog progressDialog) {
        this.callback = callback;
        this.progressDialog = progressDialog;
        this.files = files;
        this.context = context;
    }

    @Override
    public String doInBackground(Void... params) {

        String token = ClientInfo.getToken();

        SharedPreferences prefs = AppPrefs.getPrefs();
        final String cc = prefs.getString("REG_MOB", "");

        request = new HttpsRequestHandler("entitlements", "", null, cc, token, false);
        request.setFiles(files);
        // A blocking call; doInBackground runs off the main thread, so the wait does not freeze
        // the UI.
        Pair<Integer, String> response = HttpRequestHelper.sendMultipartRequest(request);

        return response.first != HttpURLConnection.HTTP_OK ? response.second : null;
    }

    @Override
    public void onPostExecute(String result) {

        // Only a dialog that is still showing is dismissed; onPostExecute runs on the main thread.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(callback != null){
            callback.onResult(result);
        }
    }
}
