/*
 * Base fragment for one swipeable navigation card: it inflates a shared card frame, puts the
 * subclass layout into it and binds the card's head and message list. The card data comes from a
 * NavigationCardViewModel whose store comes from the host activity's scopedViewModelStore under
 * the key "navigation". Its factory is the activity's default factory. cardsLiveData picks the
 * card at this fragment's argument index from that model's list, or null. All binding observers
 * use viewLifecycleOwner, so binding must happen while the view is being created.
 */
package de.talnolor.navigation.card

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import de.talnolor.android.R
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.ui.adapter.FirstItemFilter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.livedata.bindTextResource

abstract class BaseCardFragment<CardType : NavigationCard> : Fragment() {

    companion object {
        /**
         * The key written here is read back by cardIndex, so both places must use the same string.
         */
        fun createArguments(cardIndex: Int): Bundle {
            return Bundle().apply {
                putInt("de.talnolor.arguments.CARD_INDEX", cardIndex)
            }
        }
    }

    /**
     * The store and factory are resolved through the host activity on first access, which needs
     * the fragment to be attached.
     */
    private val viewModel by createViewModelLazy(
        NavigationCardViewModel::class,
        ViewModelStoreSupplier(this, "navigation"),
        factoryProducer = ActivityViewModelFactorySupplier(this)
    )

    /**
     * Without arguments requireArguments throws; with arguments but no index the read yields 0.
     */
    val cardIndex by lazy {
        requireArguments().getInt("de.talnolor.arguments.CARD_INDEX")
    }

    private var messageList: CustomListView? = null
    var slidingPanel: SlidingUpPanelLayout? = null
    var headView: View? = null
    var headText: TextView? = null

    /**
     * Emits null when the list has no entry at cardIndex or that entry has a different card class,
     * so every observer must handle null.
     */
    protected val cardsLiveData: LiveData<CardType?> by lazy {
        viewModel.cards.map(SelectedCardFinder(this))
    }

    @get:LayoutRes
    protected abstract val layoutResId: Int

    abstract fun getCardClass(): Class<CardType>

    /**
     * The common frame is inflated first, then the subclass layout into its content group;
     * bindCardContent runs before that layout is attached, so lookups there must use the passed
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_navigate_swipe_card_base, container, false)
        slidingPanel = view.findViewById(R.id.navigate_card_sliding_panel)
        val cardContent = view.findViewById<ViewGroup>(R.id.navigate_card_content)
        val viewContent = inflater.inflate(layoutResId, cardContent, false)
        bindCardContent(viewContent)
        cardContent.addView(viewContent)
        slidingPanel?.setPanelHeight(resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default))
        return view
    }

    @CallSuper
    protected open fun bindCardContent(cardContent: View) {
        // Every card layout must contain the head stub; inflate replaces it with the real head
        // view.
        headView = cardContent.findViewById<ViewStub>(R.id.navigate_card_head).inflate()
        headText = cardContent.findViewById(R.id.text_navigate_card_head)

        // A null source from switchMap sets no value, so no color is emitted while there is no
        // card or no context.
        val colorLiveData = cardsLiveData.switchMap { card ->
            context?.let { context -> card?.getLineColorLiveData(context) }
        }

        colorLiveData.observe(viewLifecycleOwner, FunctionObserver { color ->
            StringBuilder().append("update WalkConSectionCard color: ").append(color)
            // A head without a background gets a solid color, and the completed-head color when
            // the card is hidden (null color); otherwise the existing background is tinted.
            if (headView?.background == null) headView?.setBackgroundColor(color ?: ContextCompat.getColor(
                    requireContext(),
                    R.color.haf_navigation_head_complete
                ))
            else headView?.background?.colorFilter =
                color?.let { PorterDuffColorFilter(it or -0x1000000, PorterDuff.Mode.SRC_IN) }
        })

        // The head text follows the selected card's progress-driven headText.
        headText?.let { headText ->
            headText.bindTextResource(this, cardsLiveData.switchMap(CardTextSource))
        }

        cardsLiveData.observe(viewLifecycleOwner, FunctionObserver { card ->
            if (card != null) {
                // Each non-null emission builds a new adapter over the card's section, using the
                // journey-info message container.
                messageList = cardContent.findViewById(R.id.navigate_rt_journey_info_message_list)
                val msgContainer = MessageMapping.getInstance(context).getContainer("NavigateJourneyInfo")
                val messageListAdapter = LocationListAdapter(
                    context,
                    msgContainer,
                    FirstItemFilter(msgContainer),
                    card.section,
                    false
                )
                messageList?.setAdapter(messageListAdapter)
                // The list is hidden when the adapter has no items, so an empty list takes no
                // space.
                messageList?.visibility = if (messageListAdapter.count > 0) View.VISIBLE else View.GONE
            }
        })
    }
}
