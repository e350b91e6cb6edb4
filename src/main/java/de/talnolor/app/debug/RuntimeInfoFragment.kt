/*
 * Debug screen that shows a config section above runtime info read from shared preferences, and
 * offers a share action. onViewCreated builds a single tree: loadRootNode returns a root that
 * already holds one section per runtime info file. A config header is then built and inserted
 * first, and the whole tree is handed to a DebugInfoAdapter. The share menu item does not use the
 * tree on screen. It rebuilds the text through buildShareText, so it reflects the preferences at
 * the time of the tap.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode
import de.talnolor.utils.sendMessage

class RuntimeInfoFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked, and the share item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.haf_debug_runtimeinfo, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> {
                // The text is read anew from the runtime info files at tap time. Returning true
                // marks the item as handled.
                requireContext().sendMessage("", buildShareText(requireContext()))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.haf_tab_runtime_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.list_runtime_info)

        val adapter = DebugInfoAdapter()

        // The root comes back already holding one header per matching preferences file, or no
        // children if none exist.
        val root: TreeNode = loadRootNode(requireContext())

        // Each SwitchNode below saves its state to DebugPrefs under the given key and shows a
        // restart toast on change.
        val configHeader = HeaderNode(getString(R.string.haf_debug_config_title)).apply {
            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_debug_map_enabled), "debug_map_info"))

            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_debug_webview_enabled), "webview_debugging"))

            // hci url override
            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_hci_url_override), "hci_url_override_enable"))

            // This node is created before the preselect node so that node's callback can refer to
            // it. It is added to the tree only after it, so the field sits below the choice.
            val hciUrlNode = TextInputNode.create(getString(R.string.haf_hci_url_override_hint), "hci_url_override_url")

            // Pairs each name with the URL at the same index. Extra entries in the longer array
            // are dropped, and a repeated name keeps its last URL.
            val hciUrlNames = requireContext().zipStringArrays(R.array.haf_debug_hci_url_names, R.array.haf_debug_hci_urls)
            // With no configured URLs the preselect node is left out, and only the free text field
            // remains.
            if (hciUrlNames.isNotEmpty()) {
                addChild(
                    SingleChoiceNode.create(getString(R.string.haf_hci_url_override_preselect), "hci_url_override_url", hciUrlNames) {
                        // Both nodes use the key hci_url_override_url. Notifying the adapter
                        // rebinds the text field so it can reflect the choice.
                        adapter.notifyNodeChanged(hciUrlNode)
                    }
                )
            }

            addChild(hciUrlNode)

            // layout override
            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_hci_layout_override_header), "hci_layout_override_enable"))
            addChild(TextInputNode.create(getString(R.string.haf_hci_layout_override_hint), "hci_layout_override_value"))

            // spf url override
            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_spf_url_override), "spf_url_override_enable"))
            addChild(TextInputNode.create(getString(R.string.haf_spf_url_override_hint), "spf_url_override_url"))

            // gps fake config
            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_gps_fake), "gps_fake_enable"))
            addChild(TextInputNode.create(getString(R.string.haf_gps_fake_lat), "gps_fake_lat"))
            addChild(TextInputNode.create(getString(R.string.haf_gps_fake_lon), "gps_fake_lon"))

            // fixed correlation-id
            addChild(SwitchNode.create(requireContext(), getString(R.string.haf_fixed_correlation_id), "fixed_correlation_id_enable"))
            addChild(TextInputNode.create(getString(R.string.haf_enter_fixed_correlation_id), "fixed_correlation_id"))
        }
        // Index 0 puts the config section before all runtime info sections.
        root.addChildAt(configHeader, 0)

        adapter.setRootNode(root, false)
        recyclerView.adapter = adapter
    }
}
