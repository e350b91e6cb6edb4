/*
 * Shows one logged request in two tabs, request and response, paged by a ViewPager2 with
 * DebugPagerAdapter and titled by a TabLayoutMediator. The entry is looked up by the timestamp
 * passed in the intent and handed to an activity-scoped RequestLogViewModel. The menu uses the
 * same view model to share the entry in full or compact form. Window transition animations are
 * turned off on pause and on resume.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.android.R
import de.talnolor.ui.utils.DarkModeUtilsKt.setDarkmodeIfAvailable
import de.talnolor.utils.logger.RequestLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogDetailsActivity : AppCompatActivity() {

    /**
     * Configured on first access, which happens in setupTabs after setContentView.
     */
    private val tabLayout: TabLayout by lazy {
        (findViewById<TabLayout>(R.id.tabs_log_details)).apply {
            tabGravity = TabLayout.GRAVITY_FILL
        }
    }
    private val pager: ViewPager2 by lazy {
        findViewById(R.id.pager_log_details_view)
    }

    /**
     * Scoped to this activity and kept across configuration changes. The share actions use the
     * same instance that loadLogEntry fills.
     */
    private val viewModel: RequestLogViewModel by viewModels()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_log_details)
        loadLogEntry()
        setupAdapter()
        setupTabs()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuInflater(this).inflate(R.menu.haf_logs_details, menu)
        return true
    }

    /**
     * The second argument to share2 is false for the full share item and true for the compact one.
     * Its Boolean result is returned as whether the item was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> viewModel.share2(this, false)
            R.id.menu_logs_share_compact -> viewModel.share2(this, true)
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupTabs() {
        val tabLayoutMediator = TabLayoutMediator(
            tabLayout,
            pager
        ) { tab: TabLayout.Tab, position: Int ->
            configureTabTitle(tab, position)
        }
        tabLayoutMediator.attach()
    }

    @Suppress("MagicNumber")
    private fun setupAdapter() {
        pager.adapter = DebugPagerAdapter(this)
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations suppresses the transition animation when leaving or
        // returning to this screen.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(0, 0)
        setDarkmodeIfAvailable()
    }

    /**
     * Without the extra nothing is loaded, and a null extra value becomes an empty timestamp. The
     * lookup runs on the IO dispatcher inside lifecycleScope, so it stays off the main thread and
     * is cancelled when the activity is destroyed.
     */
    private fun loadLogEntry() {
        if (intent.hasExtra("logEntryTimestamp")) {
            val timestamp = intent.getStringExtra("logEntryTimestamp") ?: ""

            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    viewModel.setEntry(RequestLogger.getInstance().getRequest(timestamp))
                }
            }
        }
    }

    companion object {
        /**
         * Titles position 0 as the request and position 1 as the response.
         */
        private fun configureTabTitle(tab: TabLayout.Tab, position: Int) {
            tab.setText(
                when (position) {
                    0 -> R.string.haf_log_request_title
                    1 -> R.string.haf_log_response_title
                    else -> 0
                }
            )
        }
    }
}
