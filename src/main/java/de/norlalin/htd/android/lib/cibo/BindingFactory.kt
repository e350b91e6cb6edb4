/*
 * Binds the checkout layout's view binding to a fragment's existing root view, so that view must
 * already exist.
 */
package de.norlalin.htd.android.lib.cibo

import androidx.fragment.app.Fragment
import unnamed.FragmentCiboCheckoutBinding

internal class BindingFactory : (Fragment) -> FragmentCiboCheckoutBinding {
    override fun invoke(fragment: Fragment): FragmentCiboCheckoutBinding {
        return FragmentCiboCheckoutBinding.bind(fragment.requireView())
    }
}
