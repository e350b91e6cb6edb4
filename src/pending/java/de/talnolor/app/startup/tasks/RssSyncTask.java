/*
 * Completes immediately, then asks the news actions to update and, when they deliver an item for
 * automatic display, shows it in a simple dialog. Only activities that are a TalnolorContext take
 * part.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.rss.RssItem;
import de.talnolor.ui.news.viewmodel.Actions;
import de.talnolor.utils.AppUtils;

public class RssSyncTask extends StartupTask {

    public RssSyncTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.RSS_SYNC, callback);
    }

    @Override
    public void run() {
        // Completion comes first, so startup does not wait on the news update.
        notifyTaskComplete();
        AppCompatActivity activity = getActivity();

        // Only a TalnolorContext activity can run the news update. Otherwise nothing is shown.
        if (activity instanceof TalnolorContext) {
            Actions.updateAndShowAutoDisplayItem((TalnolorContext) activity, this::showNewsItem);
        }
    }

    /**
     * Switches to the UI thread so the dialog can be built whichever thread the callback arrives
     * on; if the activity is gone, the item is dropped without showing.
     */
    final void showNewsItem(RssItem rssItem) {
        AppUtils.runOnUiThread(() -> {
            AppCompatActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The null listener on OK just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(rssItem.getTitle())
                    .setMessage(rssItem.getText())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }
}
