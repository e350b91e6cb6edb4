package de.talnolor.ui.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.common.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.storage.StorageFacade
import de.talnolor.ui.NavigationEntry
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope

/**
 * Helper class for creating tabs and handling their content.
 */
open class TabbedViewPagerHelper @JvmOverloads constructor(val owner: Fragment, val tabStyle: TabStyle = TabStyle.TEXT, val tabBadge: Int? = null) {

    enum class TabStyle {
        TEXT, ICON, CUSTOM, HOME_MODULE
    }

    /**
     * Assigned only in setup. cacheKey, and therefore storeSelectedTab, throw until then.
     */
    private lateinit var tabs: List<NavigationEntry>

    /**
     * Read only during setup, so changing it afterwards has no effect.
     */
    var swipeEnabled: Boolean = false

    var tabLayout: TabLayout? = null

    var viewPager: ViewPager2? = null

    /**
     * Storage key for saving the selected tab.
     */
    val cacheKey: String
        get() = "tab|" + tabs.joinToString("|") { it.tag }

    /**
     * The position of the currently selected tab.
     */
    val selectedIndex: Int
        get() = viewPager?.currentItem ?: -1

    /**
     * The tag of the currently selected tab.
     */
    val selectedTabKey: String?
        get() = viewPager?.let { tabs.getOrNull(it.currentItem)?.tag }

    /**
     * True if the selected tab should be automatically saved and restored.
     */
    var restoreSelection: Boolean = true

    /**
     * Read only during setup: keeps every page alive instead of only the neighbours of the shown one.
     */
    var keepPages: Boolean = false

    /**
     * Read only during setup: lets the tab strip scroll instead of squeezing all tabs in.
     */
    var scrollable: Boolean = false

    /**
     * Saves the currently selected tab.
     */
    fun storeSelectedTab() {
        if (restoreSelection) {
            val activeTabTag = selectedTabKey
            StorageFacade.openStore("tabhost").put(cacheKey, activeTabTag)
        }
    }

    /**
     * Selects the tab identified by the given [position].
     */
    fun selectTab(position: Int) {
        viewPager?.setCurrentItem(position, false)
    }

    /**
     * Observes tab changes and notifies the [tabChangeListener].
     */
    fun observeSelectedTab(lifecycle: LifecycleOwner, tabChangeListener: (tag: String) -> Unit) {
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabs.getOrNull(position)?.let { tabChangeListener(it.tag) }
            }
        }
        viewPager?.let {
            it.registerOnPageChangeCallback(callback)
            // The page shown at registration is reported at once, so the listener gets the initial
            // tag without waiting for a change.
            callback.onPageSelected(it.currentItem)
        }
        lifecycle.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // The callback is unregistered and this observer removes itself, so neither
                // outlives the lifecycle.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    viewPager?.unregisterOnPageChangeCallback(callback)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    open fun setContentVisibility(visibility: Int) {
        tabLayout?.setVisibility(visibility)
        viewPager?.setVisibility(visibility)
    }

    @Suppress("unused")
    fun setup(parent: View, viewPagerId: Int, tabs: List<NavigationEntry>) {
        owner.viewLifecycleOwner.lifecycle.let { lifecycle ->
            lifecycle.coroutineScope.launchWhenCreated {
                onViewReady(owner.requireView())
            }

            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The selection is saved when the owner's view is destroyed, before it can
                        // be restored by the next setup.
                        storeSelectedTab()
                        lifecycle.removeObserver(this)
                    }
                }
            })
        }

        this.tabs = tabs
        this.tabLayout = parent.findViewById(R.id.tabs)
        this.viewPager = parent.findViewById(viewPagerId)

        // If either view is missing, setup ends here with tabs stored but no adapter attached.
        val viewPager = viewPager ?: return
        val tabLayout = tabLayout ?: return

        // The tab strip is shown only when there is more than one tab.
        tabLayout.setVisibility(if (tabs.size > 1) View.VISIBLE else View.GONE)

        viewPager.setPageTransformer(null)
        viewPager.setUserInputEnabled(swipeEnabled)
        // The pages are the tabs' own fragments, handed in again on each setup: the pager keeps no
        // saved state of its own that a recreated view would restore against fragments now gone.
        viewPager.isSaveEnabled = false
        if (keepPages && tabs.isNotEmpty()) {
            viewPager.offscreenPageLimit = tabs.size
        }
        if (scrollable) {
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
        viewPager.setAdapter(object : FragmentStateAdapter(owner) {

            // Pages are keyed by fragment identity, so a tab list holding new fragment instances
            // makes the adapter create new fragments.
            override fun getItemId(position: Int): Long {
                // Pages are identified by their fragment instance instead of their position
                return System.identityHashCode(tabs[position].target).toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                // An id counts as present only while some current tab's view has that identity
                // hash, matching getItemId.
                return tabs.any { System.identityHashCode(it.target).toLong() == itemId }
            }

            override fun getItemCount(): Int {
                return tabs.size
            }

            override fun createFragment(position: Int): Fragment {
                val page = tabs[position].target
                // Started comes after the page's view is created, so configurePage can read it.
                page.lifecycleScope.launchWhenStarted { configurePage(page) }
                return page
            }
        })

        // Tabs are rebuilt when the adapter changes, and tab clicks switch pages without smooth
        // scrolling.
        TabLayoutMediator(tabLayout, viewPager, true, false) { tab, position ->
            if (tabStyle == TabStyle.ICON) {
                tab.setContentDescription(tabs[position].labelResId)
            } else {
                tab.setText(tabs[position].labelResId)
            }

            // An icon is set only when it is non-zero and the style is not TEXT.
            val icon = tabs[position].drawableResId.takeIf { it != 0 }?.takeIf { tabStyle != TabStyle.TEXT }
            if (icon != null) {
                tab.setIcon(icon)
            }
        }.attach()

        // The same badge goes on every tab.
        tabBadge?.let {
            for (i in 0 until tabLayout.tabCount) {
                tabLayout.getTabAt(i)?.setCustomView(it)
            }
        }

        if (!restoreSelection) {
            return
        }

        val tabCache = StorageFacade.openStore("tabhost")
        // The key depends on every tag in order. For example, tags "a" and "b" give "tab|a|b", so
        // a different tab set keeps its own saved selection.
        val cacheKey = cacheKey

        if (tabCache.contains(cacheKey)) {
            val savedTag = tabCache.get(cacheKey)

            val tabIndex =
                tabs.indexOfFirst { tabViewModel -> tabViewModel.tag == savedTag }

            selectTab(tabIndex)
        }
    }

    /**
     * Called from the view lifecycle scope of the owner fragment after [setup].
     *
     * @param view The view of the owner fragment.
     */
    open fun onViewReady(view: View) {}

    /**
     * Called when the fragment of a tab has been created and its view exists.
     *
     * @param fragment The fragment of the tab.
     */
    open fun configurePage(fragment: TalnolorViewFragment) {}

    companion object
}
