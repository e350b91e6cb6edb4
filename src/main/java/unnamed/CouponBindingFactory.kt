/*
 * Binds the coupon details layout to the fragment's already created view, so requireView must
 * succeed when it is called.
 */
package unnamed

import androidx.fragment.app.Fragment

class CouponBindingFactory : (Fragment) -> FragmentCouponDetailsBinding {
    override fun invoke(fragment: Fragment): FragmentCouponDetailsBinding {
        return FragmentCouponDetailsBinding.bind(fragment.requireView())
    }
}
