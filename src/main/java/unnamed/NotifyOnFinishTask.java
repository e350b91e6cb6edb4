/*
 * Android AsyncTask whose background step does nothing, so executing it only defers a refresh()
 * call on the listener until onPostExecute runs on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Notifies finishListener on onPostExecute call.
 */
public class NotifyOnFinishTask extends AsyncTask<String, Integer, Void> {

    public Refreshable finishListener;

    public NotifyOnFinishTask(Refreshable listener) {
        finishListener = listener;
    }
    @Override
    public Void doInBackground(String... params) {
        return null;
    }
    @Override
    public void onProgressUpdate(Integer... progress) {
    }
    @Override
    public void onPostExecute(Void v) {
        if (finishListener != null) finishListener.refresh();
    }
}
