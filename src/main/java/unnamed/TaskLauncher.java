/*
 * Starts a DownloadTask from a RequestConfig. It shows progress for cancelable configs that have a
 * listener, first consumes any pending message text when isForceLandscape is set, and passes three
 * or four string arguments depending on whether a tag is set.
 */
package unnamed;

import android.os.AsyncTask;

public class TaskLauncher {

	public static void launch(RequestConfig conf) {
		ProcessResultListener listener = conf.getListener();
		if (conf.isCancelable() && listener != null) {
			listener.onProgress(conf.getTitle());
		}
		if (conf.isForceLandscape()) {
			ProcessDataHandler.consumePendingMessageText();
		}
		// The config's title is passed as the task's url, and isKeepOpen becomes the task's flag.
		AsyncTask<String, Integer, Void> task = new DownloadTask(listener, conf.getTitle(), conf.isKeepOpen());
		if (conf.getTag() == null) {
			task.execute(conf.getMessage(), conf.getHint(), conf.getText());
		} else {
			task.execute(conf.getMessage(), conf.getHint(), conf.getTag(), conf.getText());
		}
	}
}
