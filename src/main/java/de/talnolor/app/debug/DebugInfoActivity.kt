/*
 * Shows a five-page debug screen: a ViewPager2 whose adapter builds one fragment per page (logging
 * settings, runtime info, build info, library versions, tracking), with a TabLayout kept in step
 * by a TabLayoutMediator. onCreate must inflate the layout before the lazy view lookups run. It
 * must also set the pager adapter before attaching the mediator, since TabLayoutMediator needs an
 * adapter when attached. Tab titles come from configureTabTitle, whose positions follow the same
 * order as createFragment.
 */
package de.talnolor.app.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.android.R
import de.talnolor.ui.utils.DarkModeUtilsKt.setDarkmodeIfAvailable

class DebugInfoActivity : AppCompatActivity() {

    /**
     * Resolved on first use, so it is only valid after setContentView has run in onCreate.
     */
    private val tabLayout by lazy {
        findViewById<TabLayout>(R.id.tabs_debug_info)
    }

    private val pager by lazy {
        findViewById<ViewPager2>(R.id.pager_debug_info)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_debuginfo)
        initTabsAndAdapter()
        attachTabMediator()
    }

    override fun onResume() {
        super.onResume()
        setDarkmodeIfAvailable()
    }

    /**
     * The mediator creates one tab per adapter item and asks configureTabTitle for its text.
     * attach() fails if the pager has no adapter yet, which is why it runs after
     * initTabsAndAdapter.
     */
    private fun attachTabMediator() {
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            configureTabTitle(tab, position)
        }.attach()
    }

    private fun initTabsAndAdapter() {
        tabLayout?.apply {
            addTab(newTab().setText(R.string.haf_debuginfo_logging))
            addTab(newTab().setText(R.string.haf_debuginfo_runtime))
            addTab(newTab().setText(R.string.haf_debuginfo_build_info))
            addTab(newTab().setText(R.string.haf_debuginfo_lib_versions))
            addTab(newTab().setText(R.string.haf_debuginfo_tracking))
            tabGravity = TabLayout.GRAVITY_FILL

            pager?.adapter = object : FragmentStateAdapter(this@DebugInfoActivity) {
                // Must agree with the positions handled in createFragment and configureTabTitle,
                // which are 0 to 4.
                override fun getItemCount(): Int {
                    return 5
                }

                override fun createFragment(position: Int): Fragment {
                    // Positions 0 to 3 get their own fragment, and position 4, the last page, is
                    // served by the else branch.
                    return when (position) {
                        0 -> LoggingSettingsFragment()
                        1 -> RuntimeInfoFragment()
                        2 -> DebugBuildInfoFragment()
                        3 -> LibraryVersionsPage()
                        else -> TrackingPage()
                    }
                }
            }
        }
    }

    companion object {

        private fun configureTabTitle(tab: TabLayout.Tab, position: Int) {
            tab.setText(
                when (position) {
                    0 -> R.string.haf_debuginfo_logging
                    1 -> R.string.haf_debuginfo_runtime
                    2 -> R.string.haf_debuginfo_build_info
                    3 -> R.string.haf_debuginfo_lib_versions
                    4 -> R.string.haf_debuginfo_tracking
                    else -> 0
                }
            )
        }
    }
}
