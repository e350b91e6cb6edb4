/*
 * Supplies the host activity's default ViewModel factory on demand, in the shape a lazy ViewModel
 * producer expects.
 */
package de.talnolor.navigation.card

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactorySupplier(private val fragment: Fragment) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
