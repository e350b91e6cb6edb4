/*
 * Supplies the two pages of a ViewPager2. Position 0 creates a RequestLogFragment, and every other
 * position, which with a count of two can only be 1, creates a ResponseLogFragment.
 */
package de.talnolor.app.debug

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class DebugPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) RequestLogFragment() else ResponseLogFragment()
    }
}
