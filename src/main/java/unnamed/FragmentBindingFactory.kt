/*
 * Binds the ticket summary layout to the fragment's already created view.
 */
package unnamed

import androidx.fragment.app.Fragment

class FragmentBindingFactory : (Fragment) -> TicketSummaryBinding {
    override fun invoke(fragment: Fragment): TicketSummaryBinding {
        return TicketSummaryBinding.bind(fragment.requireView())
    }
}
