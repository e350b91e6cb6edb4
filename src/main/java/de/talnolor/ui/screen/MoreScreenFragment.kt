/*
 * Shows a menu screen built from a fixed list of item groups whose items can be switched on or off
 * at runtime. buildGroups copies each group with only its enabled items into groupsLiveData.
 * refreshContent observes that LiveData and redraws the whole list of buttons. observeItems
 * watches the RSS loading state and the network map list, flips the matching item's enabled flag,
 * and calls buildGroups again. A tap either opens or runs the item's action, or launches an app
 * whose id is read from MainConfig.
 */
package de.talnolor.ui.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.buildMoreScreenItems
import de.talnolor.app.menu.navigationactions.MoreScreenAction
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.data.rss.RssRepository
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.maps.manager.NetworkMapManager
import de.talnolor.ui.view.SettingsButton
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.IntentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import de.talnolor.utils.getStringOrNull

class MoreScreenFragment : TalnolorViewFragment() {

    companion object {
        /**
         * The title resource id goes into the arguments because onCreateView reads it with
         * requireArguments. A fragment created without this factory would throw there.
         */
        fun newInstance(@StringRes titleResId: Int = R.string.haf_nav_title_more): MoreScreenFragment {
            return MoreScreenFragment().apply {
                arguments = bundleOf("EXTRA_TITLE_RES_ID" to titleResId)
            }
        }
    }

    /**
     * Built once per fragment. The observers change the items' enabled flags in place, and every
     * later buildGroups call filters these same item objects.
     */
    private val moreScreenGroups = buildMoreScreenItems()

    /**
     * onCreate fills this before any view exists. The view observer then receives the filtered
     * list as soon as it is attached.
     */
    private val groupsLiveData =
        MutableLiveData<List<MoreScreenGroup>>(emptyList())

    /**
     * Stays null until onCreateView runs, which is why refreshContent only touches it through safe
     * calls.
     */
    private var containerGroup: ViewGroup? = null

    init {
        enableDefaultMenuActions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildGroups()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        title = requireContext().resources.getString(requireArguments().getInt("EXTRA_TITLE_RES_ID"))
        val view = inflater.inflate(R.layout.haf_screen_more, container, false) as ViewGroup
        containerGroup = view.findViewById(R.id.container_more_screen)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the observer is tied to the view lifecycle, a re-created view gets the latest
        // group list again and redraws itself.
        groupsLiveData.observe(viewLifecycleOwner, ::refreshContent)

        observeItems()
    }

    private fun observeItems() {
        moreScreenGroups.forEach { group ->
            group.itemList.forEach { item ->
                if (item.action == News) {
                    // Collection runs only while the view is at least STARTED and restarts after
                    // each stop. collectLatest drops work for a value that a newer one has
                    // replaced.
                    CoroutineScope(viewLifecycleOwner.lifecycleScope.coroutineContext).launch {
                        val loading =
                            RssRepository.instance.observeLoading()
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                                loading.collectLatest { isLoading ->
                                    if (item.enabled != isLoading) {
                                        item.enabled = isLoading
                                        buildGroups()
                                    }
                                }
                            }
                        }
                    }
                }
                if (item.action == NetworkMaps) {
                    NetworkMapManager.getMapsLiveData(requireContext())
                        .observe(viewLifecycleOwner) {
                            val isVisible = it.isNotEmpty()

                            // For example, if the map list goes from empty to two entries,
                            // isVisible becomes true, the item is enabled, and one redraw follows.
                            // Further non-empty lists change nothing.
                            if (item.enabled != isVisible) {
                                item.enabled = isVisible
                                buildGroups()
                            }
                        }
                }
            }
        }
    }

    private fun buildGroups() {
        // A group with three items, one of them disabled, becomes a copy holding two items. The
        // original group keeps all three, so the item can return later.
        val groups = moreScreenGroups.map { group ->
            group.copy(itemList = group.itemList.filter { it.enabled })
        }
        groupsLiveData.value = groups
    }

    private fun refreshContent(moreScreenGroups: List<MoreScreenGroup>) {
        val inflater = LayoutInflater.from(requireContext())
        // Every emission rebuilds everything from scratch. Without this step, the old buttons
        // would stay and appear twice.
        containerGroup?.removeAllViews()

        moreScreenGroups.forEach { group ->
            val container =
                inflater.inflate(R.layout.haf_group_container_more, containerGroup, false) as LinearLayout
            // A title of 0 means no string resource, so the group gets no header view.
            if (group.title != 0) {
                val groupTitleView = inflater.inflate(
                    R.layout.haf_group_title_more,
                    container,
                    false
                ) as TextView
                groupTitleView.text = groupTitleView.context.getString(group.title)

                container.addView(groupTitleView)
            }
            group.itemList.forEach { item ->
                val settingsButton = inflater.inflate(
                    R.layout.haf_settings_button_more,
                    container,
                    false
                ) as SettingsButton
                settingsButton.setDescription(
                    settingsButton.context.getStringOrNull(item.desc)
                )
                settingsButton.setTitle(
                    settingsButton.context.getStringOrNull(item.title)
                )
                settingsButton.setIcon(
                    GraphicUtils.getDrawableOrNull(
                        settingsButton.context,
                        item.icon
                    )
                )
                settingsButton.setOnClickListener { onItemSelected(item) }
                container.addView(settingsButton)
                // The last button of each group hides its divider. The check compares items with
                // equals against the list's last element.
                if (item == group.itemList.lastOrNull()) {
                    settingsButton.setDividerVisible(false)
                }
            }

            containerGroup?.addView(container)
        }
    }

    private fun onItemSelected(item: MoreScreenItem) {
        val action = item.action
        // An action takes precedence over an app id. An item with neither does nothing when
        // tapped.
        if (action != null) {
            openAction(action, item.title)
        } else {
            item.appId?.let { openApp(it) }
        }
    }

    private fun openAction(action: MoreScreenAction, @StringRes titleResId: Int) {
        val screen = action.createScreen(requireActivity())
        // A null screen means the action has no screen to show and is run directly instead. A
        // title of 0 leaves the screen's own title unchanged.
        if (screen != null) {
            if (titleResId != 0) {
                screen.setTitle(titleResId)
            }
            viewModelScope.showScreen(screen, 7)
        } else {
            action.execute(requireActivity())
        }
    }

    /**
     * Looks up the app id configured in MainConfig under the given key and, if one is set, opens that app.
     */
    private fun openApp(configKey: String) {
        MainConfig.getInstance().getStringOrDefault(configKey, null)?.let { appInfo ->
            IntentUtils.openAppById(requireContext(), appInfo, true)
        }
    }
}
