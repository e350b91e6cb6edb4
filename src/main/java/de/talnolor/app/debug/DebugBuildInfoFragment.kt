/*
 * Shows a debug tab that lists the static fields of selected BuildConfig classes as a tree.
 * onCreateView walks the fixed buildConfigs map and skips every class name that classExists
 * rejects. For each remaining class, createBuildInfoNode builds one header node with one entry per
 * declared field. The filled root is handed to a DebugInfoAdapter2 on the layout's RecyclerView.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.adapter.TreeRecyclerAdapter
import de.talnolor.utils.classExists
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

class DebugBuildInfoFragment : Fragment() {

        /**
         * The header is labelled with the map value; when tryGetClass returns null, the header is
         * returned with no children.
         */
        private fun createBuildInfoNode(config: Map.Entry<String, String>): TreeRecyclerAdapter.TreeNode {
            val headerNode = HeaderNode(config.value)

            val clazz = tryGetClass(config.key)
            clazz?.let {
                it.declaredFields.forEach { field ->
                    val name = field.name
                    // Passing null as the receiver reads the field as a static one; a null result
                    // is shown as the text "null".
                    val value = field.tryGetValue(null)
                    headerNode.addChild(EntryNode(name, value?.toString() ?: "null"))
                }
            }

            return headerNode
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_tab_build_info, container, false)
        val buildInfoRecyclerView: RecyclerView = view.findViewById(R.id.list_build_info)

        val adapter = DebugInfoAdapter2()
        val treeNode = TreeRecyclerAdapter.TreeNode()

        buildConfigs.forEach {
            if (classExists(it.key)) {
                treeNode.addChild(createBuildInfoNode(it))
            }
        }

        adapter.setRootNode(treeNode, false)

        buildInfoRecyclerView.adapter = adapter

        return view
    }

    companion object {
        /**
         * Keys are fully qualified class names and values are header labels; the map's order sets
         * the order of the headers.
         */
        private val buildConfigs =
            mapOf(
                "de.talnolor.android.BuildConfig" to "TALNOLOR App",
                "com.siemens.sdk.flow.BuildConfig" to "TRM",
            )
    }
}
