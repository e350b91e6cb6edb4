package de.talnolor.app.dataflow

import androidx.lifecycle.LifecycleOwner
import de.talnolor.framework.TalnolorViewFragment

/**
 * Walks up the parent fragments of a [TalnolorViewFragment]. Returns true when the chain ends
 * without reaching a living top-level view or a living view that owns the parent view model scope.
 */
fun LifecycleOwner.hasNoLivingAncestor(
    livingTopLevelViews: Collection<TalnolorViewFragment>
): Boolean {
    var ancestor: LifecycleOwner = this
    // Any owner that is not a TalnolorViewFragment counts as living. The walk stops at the first
    // ancestor in the living set.
    while (ancestor is TalnolorViewFragment && ancestor !in livingTopLevelViews) {
        val parentScope = ancestor.parentViewModelScope
        if (parentScope != null && livingTopLevelViews.any { it.identityHash() == parentScope }) {
            return false
        }
        // Reaching a fragment with no parent without finding a living view means dead.
        ancestor = ancestor.parentFragment ?: return true
    }
    return false
}
