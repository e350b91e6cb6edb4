/*
 * Refreshes the RSS feed at startup and shows the newest item in a dialog after a refresh
 * finishes. run registers the event observer on the main thread before it launches the refresh. On
 * a Finished event, the latest item is read once and shown if it is not null.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository
import de.talnolor.data.rss.RssUpdateResult
import de.talnolor.ui.news.screen.NewsFeedItemScreen
import de.talnolor.utils.livedata.observeEventUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RssSyncTask : StartupTask(StartupPhase.RSS_SYNC) {
    override suspend fun run(activity: AppCompatActivity) {
        super.run(activity)
        val rss = RssRepository.instance
        // LiveData observers have to be added on the main thread.
        withContext(Dispatchers.Main) {
            rss.events.observeEventUntil(activity, "AutoDisplayRss",
                { it is RssUpdateResult.Finished }) {
                observeNewItems(rss, activity, it)
            }
        }

        // The refresh is launched without being awaited, so run returns at once, and the lifecycle
        // scope cancels the refresh when the activity is destroyed.
        activity.lifecycleScope.launch {
            rss.refreshRss(activity)
        }
    }

    private fun observeNewItems(rss: RssRepository, activity: AppCompatActivity, result: RssUpdateResult) {
        if (result is RssUpdateResult.Finished) {
            val latestItem = rss.latestItem
            // This observer removes itself on its first callback, so only one item is shown.
            latestItem.observe(activity, object : Observer<RssItem?> {
                override fun onChanged(item: RssItem?) {
                    latestItem.removeObserver(this)
                    if (item != null) {
                        showRssItem(item, activity)
                    }
                }
            })
        }
    }

    fun showRssItem(item: RssItem, activity: AppCompatActivity) {
        // No dialog is attached to an activity that is already closing.
        if (!activity.isFinishing) {
            NewsFeedItemScreen.showOkDialog(activity, item)
        }
    }
}
