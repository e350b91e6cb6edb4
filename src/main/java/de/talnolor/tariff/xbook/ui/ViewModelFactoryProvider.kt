package de.talnolor.tariff.xbook.ui

import androidx.lifecycle.ViewModelProvider
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.viewmodel.ViewModelFactory

/**
 * A factory that provides a [ViewModelProvider.Factory] based on the passed [BookingScreen]s
 * [SpfService].
 */
internal class ViewModelFactoryProvider(
    private val screen: BookingScreen,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Resolved on each call, so the screen must be attached to an activity; it reuses the
        // screen's lazily created service.
        val application = screen.requireActivity().application
        val spfService = screen.tariffService
        return ViewModelFactory(application, spfService)
    }
}
