/*
 * Turns each shared preferences file whose name starts with haf_debug_runtime_info_ into a header
 * node that lists its entries. It also flattens that tree into text for sharing. The screen and
 * the share text both call loadRootNode, so the files are read anew each time.
 */
package de.talnolor.app.debug

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.ArrayRes
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode
import java.io.File

private fun loadPrefNode(context: Context, prefs: String): TreeNode =
    HeaderNode(prefs.removePrefix("haf_debug_runtime_info_")).also { headerNode ->
        val prefsObj: SharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE)
        prefsObj.all.forEach { (key, value) ->
            headerNode.addChild(EntryNode(key, (value?.toString() ?: "null")))
        }
    }

fun loadRootNode(context: Context): TreeNode = TreeNode().also { rootNode ->
    // get all shared_pref files starting with the prefix "haf_debug_runtime_info_"
    val prefPath = File(context.applicationInfo.dataDir, "shared_prefs").let { if (it.exists() && it.isDirectory) it else null } ?: return@also
    val prefFiles = prefPath.list()?.filter { it.startsWith("haf_debug_runtime_info_") } ?: return@also

    // create nodes from each prefs object
    prefFiles.forEach {
        // For example, haf_debug_runtime_info_net.xml gives the preferences name
        // haf_debug_runtime_info_net and the header title net.
        val prefs = it.removeSuffix(".xml")
        rootNode.addChild(
            loadPrefNode(context, prefs)
        )
    }
}

fun buildShareText(context: Context): String {
    val root = loadRootNode(context).children

    // Each section becomes its title followed by tab-indented "key = value" lines, and sections
    // are joined by newlines.
    return root.joinToString("\n") { node ->
        "${(node as? HeaderNode)?.title}\n\t${node.children.joinToString("\n\t") { "${(it as EntryNode).key} = ${it.value}" }}"
    }
}

fun Context.zipStringArrays(@ArrayRes resNames: Int, @ArrayRes resValues: Int): Map<String, String> {
    val arrayNames = resources.getStringArray(resNames)
    val arrayValues = resources.getStringArray(resValues)

    return arrayNames.zip(arrayValues).toMap()
}
