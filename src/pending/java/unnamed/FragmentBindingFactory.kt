package unnamed

import androidx.fragment.app.Fragment

/**
 * Binds the view that onCreateView already inflated. requireView() throws before then.
 */
class FragmentBindingFactory : (Fragment) -> FragmentFlexPurchaseBinding {
    override fun invoke(fragment: Fragment): FragmentFlexPurchaseBinding {
        return FragmentFlexPurchaseBinding.bind(fragment.requireView())
    }
}
