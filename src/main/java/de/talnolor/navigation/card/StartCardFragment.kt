/*
 * Fragment for the start card: it uses the start layout and accepts only StartCard instances. On
 * top of the base binding, it writes the origin name into the location text on each card emission.
 */
package de.talnolor.navigation.card

import android.view.View
import de.talnolor.android.R
import de.talnolor.utils.MemoryLeakFragmentCounter

class StartCardFragment : BaseCardFragment<StartCard>() {
    init {
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    companion object {
        /**
         * cardIndex must be the start card's position in the card list, or the finder yields null.
         */
        fun newInstance(cardIndex: Int) = StartCardFragment().apply { arguments = BaseCardFragment.createArguments(cardIndex) }
    }

    override val layoutResId = R.layout.haf_navigate_swipe_card_start

    override fun getCardClass() = StartCard::class.java

    override fun bindCardContent(cardContent: View) {
        super.bindCardContent(cardContent)
        cardsLiveData.observe(viewLifecycleOwner, StartCardObserver(StartCardLocationBinder(cardContent)))
    }
}
