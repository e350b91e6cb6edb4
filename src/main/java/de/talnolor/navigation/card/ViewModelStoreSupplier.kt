/*
 * Supplies the ViewModel store that the host activity's scopedViewModelStore returns for this
 * fragment and key. requireActivity throws if the fragment is detached.
 */
package de.talnolor.navigation.card

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import de.talnolor.app.dataflow.scopedViewModelStore

internal class ViewModelStoreSupplier(private val fragment: Fragment, private val key: String) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        val activity = fragment.requireActivity()
        return activity.scopedViewModelStore(fragment, key)
    }
}
