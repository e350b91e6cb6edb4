package de.talnolor.ui.draganddrop

import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import de.talnolor.common.R

/**
 * Returns the deepest [View] below this [viewParent] in hierarchy that has
 * an [R.id.tag_drag_and_drop_snap_to_view] tag assigned.
 * If no [View] was found `null` is returned.
 *
 * Since all [View]s in hierarchy with a tag
 * are put into a collection along with its depth,
 * this method is currently very wasteful and should be only called once,
 * during set up of this [viewParent].
 */
fun findDeepestSnapView(viewParent: View): View? {
    // Each tagged view is stored with its depth. The root counts as depth 1.
    val snapViewToDepthMap = HashMap<View, Int>()
    collectSnapViews(snapViewToDepthMap, viewParent, 0)
    // An empty map gives null. If several views share the deepest level, HashMap iteration order
    // decides which one is returned.
    return snapViewToDepthMap
        .maxByOrNull { (_, depth) -> depth }
        ?.key
}

/**
 * Add all [View]s in hierarchy that have a set [R.id.tag_drag_and_drop_snap_to_view] tag
 * associated with its depth to the [map].
 */
fun collectSnapViews(map: MutableMap<View, Int>, view: View, depth: Int) {
    // The root gets depth 1 and its children get 2, so depths start at 1.
    val newDepth = depth + 1
    if (view.getTag(R.id.tag_drag_and_drop_snap_to_view) != null) {
        map[view] = newDepth
    }

    if (view is ViewGroup) {
        view.children.forEach { collectSnapViews(map, it, newDepth) }
    }
}
