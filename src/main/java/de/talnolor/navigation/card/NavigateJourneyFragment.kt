/*
 * Renders one journey card within the navigation. It looks up its views once the card content
 * exists, then fills them each time the card LiveData emits a NavigateJourneyCard. Each emission
 * builds a new StopsAdapter whose stop models are registered with a PerlUpdater. That updater is
 * also given the section's stop sequence and is updated when recoloring is enabled. Real-time
 * messages for the whole section and for each stop come from MessageMapping containers. After the
 * stop views are filled, the departure and arrival rows get accessibility descriptions.
 */
package de.talnolor.navigation.card

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.data.ConSection
import de.talnolor.formatter.SpannableFormatter
import de.talnolor.planner.FormatterFactory
import de.talnolor.planner.details.ConnectionStopItem
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.adapter.MessageListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopLineView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.ui.view.perl.PerlStyleModel
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.setContentDescription
import de.talnolor.utils.setImageDrawable

/**
 * A single card within the navigation.
 * Represents a journey section.
 */
class NavigateJourneyFragment : BaseCardFragment<NavigateJourneyCard>() {

    /**
     * These stay null until bindViews runs, which is why every write below uses a safe call.
     */
    private var locationView: TextView? = null
    private var productIconView: ImageView? = null
    private var productSignetView: ProductSignetView? = null
    private var destinationView: TextView? = null
    private var departureView: StopTimeView? = null
    private var departurePlatformView: TextView? = null
    private var arrivalView: StopTimeView? = null
    private var arrivalPlatformView: TextView? = null
    private var stopsListView: CustomListView? = null
    private var departureRow: TableRow? = null
    private var arrivalRow: TableRow? = null
    private var messageListView: CustomListView? = null

    /**
     * Shared by the fragment and by every StopsAdapter it creates; each new adapter adds its stop
     * models to it.
     */
    private val perlUpdater: PerlUpdater = PerlUpdater()
    /**
     * Read once when the fragment is constructed, so a later change to the setting does not affect
     * this instance.
     */
    private val perlEnabled: Boolean = AppConfig.instance2.isPerlRecoloringEnabled

    init {
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    override fun getCardClass(): Class<de.talnolor.navigation.card.NavigateJourneyCard> = NavigateJourneyCard::class.java

    override val layoutResId: Int
        get() = R.layout.haf_navigate_swipe_card_journey

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The timer starts only when recoloring is enabled, while onDetach stops it in every case.
        if (perlEnabled) {
            perlUpdater.setTimer()
        }
    }

    override fun onDetach() {
        super.onDetach()
        perlUpdater.unsetTimer()
    }

    override fun bindCardContent(cardContent: View) {
        super.bindCardContent(cardContent)

        // Views must be looked up before observing, because the observer writes into them.
        bindViews(cardContent)

        // Using viewLifecycleOwner ties the observer to the view's lifetime, so it is removed when
        // the view is destroyed.
        cardsLiveData.observe(viewLifecycleOwner) { cardData ->
            if (cardData == null) {
                return@observe
            }
            // The updater gets the stop sequence before update() runs and before the new adapter
            // adds its models.
            perlUpdater.setStopSequence(cardData.section.stops)
            locationView?.text = cardData.lineName
            productIconView.setImageDrawable(cardData.getIconDrawable(requireContext())
            )
            productSignetView?.setProductAndVisibility(cardData.product)
            destinationView?.text = cardData.title
            departureView?.setStop(cardData.startLocation, true)
            arrivalView?.setStop(cardData.endLocation, false)
            val departurePlatform = cardData.formatPlatform(true).get(requireContext())
            // A non-empty platform is appended after a comma, so "Pl. 4" is shown as ", Pl. 4"; an
            // empty one clears the text.
            departurePlatformView?.text = if (!TextUtils.isEmpty(departurePlatform)) ", $departurePlatform" else ""
            val arrivalPlatform = cardData.formatPlatform(false).get(requireContext())
            arrivalPlatformView?.text = if (!TextUtils.isEmpty(arrivalPlatform)) ", $arrivalPlatform" else ""
            if (perlEnabled) {
                perlUpdater.update()
            }
            // A new adapter is built on every emission, and its init adds all stop models to
            // perlUpdater again.
            stopsListView?.adapter = StopsAdapter(cardData)

            // rt messages
            val adapter = LocationListAdapter<ConSection>(
                context,
                MessageMapping.getInstance(context).getContainer("NavigateJourney"),
                null)
            adapter.item = cardData.section
            messageListView?.adapter = adapter
            messageListView?.onItemClickListener = MessageItemClickListener(context)
            // The message list is hidden when the adapter reports no items.
            messageListView?.visibility = if (adapter.count > 0) View.VISIBLE else View.GONE
            // Runs after setStop on both stop views and reads whatever content descriptions they
            // hold at that point.
            updateContentDescriptions(cardData)
        }
    }

    private fun bindViews(view: View) {
        locationView = view.findViewById(R.id.text_navigate_card_location)
        productIconView = view.findViewById(R.id.image_product_icon)
        productSignetView = view.findViewById(R.id.text_product_name)
        destinationView = view.findViewById(R.id.text_navigate_card_product_destination)
        departureView = view.findViewById(R.id.text_navigate_card_departure)
        departurePlatformView = view.findViewById(R.id.text_navigate_card_departure_platform)
        arrivalView = view.findViewById(R.id.text_navigate_card_arrival)
        arrivalPlatformView = view.findViewById(R.id.text_navigate_card_arrival_platform)
        stopsListView = view.findViewById(R.id.list_navigate_card_stops)
        departureRow = view.findViewById(R.id.tablerow_navigate_departure)
        arrivalRow = view.findViewById(R.id.tablerow_navigate_arrival)
        messageListView = view.findViewById(R.id.navigate_rt_journey_message_list)
    }

    private fun updateContentDescriptions(cardData: NavigateJourneyCard) {
        // A row gets a description only when its stop view already has a non-null content
        // description.
        departureView?.contentDescription?.let {
            departureRow?.setContentDescription(cardData.getStopTimeDescription(true, it))
        }
        arrivalView?.contentDescription?.let {
            arrivalRow?.setContentDescription(cardData.getStopTimeDescription(false, it))
        }
    }

    /**
     * Supplies one stop-line view per stop of the section. createView returns null, and getView
     * inflates a fresh view on every call.
     */
    private inner class StopsAdapter(val cardData: NavigateJourneyCard) : CustomListAdapter() {

        /**
         * Holds one style model per stop in stop order, so getView can look them up by position.
         */
        private val perlItems = mutableListOf<PerlStyleModel>()

        init {
            val sections = cardData.section.stops
            perlItems.clear()
            for (i in sections.indices) {
                val isFirst = i == 0
                val isLast = i == sections.size - 1
                // The ends use the card's start and end locations instead of the section's stop
                // objects. With 4 stops, index 0 is startLocation, index 3 is endLocation, and
                // indices 1 and 2 come from stops. A single stop takes startLocation.
                val loc =
                    if (isFirst) cardData.startLocation else if (isLast) cardData.endLocation else sections[i]
                val item = ConnectionStopItem.ConnectionSectionStop(cardData.section, loc, false, createOverviewFormatter())
                perlItems.add(item)
                // Registered with the shared updater under 0 and the stop position i.
                perlUpdater.addPerl(item, 0, i)
            }
        }

        override fun getCount(): Int {
            return cardData.section.stops.size
        }

        private fun createOverviewFormatter(): SpannableFormatter {
            val formatterFactory = FormatterFactory(requireContext())
            return formatterFactory.createOverviewFormatter()
        }

        override fun createView(parent: ViewGroup): View? = null

        override fun getView(i: Int, parent: ViewGroup): View {
            val stops = cardData.section.stops
            // The end stops use the stop layout and inner stops use the stopover layout. isTop is
            // false only for the first stop and isBottom only for the last. With 3 stops, index 1
            // is a stopover with both true.
            val isStopOver = !(i == 0 || i == stops.size - 1)
            val isTop = i != 0
            val isBottom = i != stops.size - 1
            val stopLine = LayoutInflater.from(context).inflate(
                if (isStopOver) R.layout.haf_view_journey_stopover
                else R.layout.haf_view_journey_stop,
                parent,
                false
            ) as StopLineView

            // The model comes from init for the same index, while setStop receives stops[i]
            // itself, even at the ends where the model used the start or end location.
            val perl = perlItems[i]
            stopLine.perlView.bind(perl, this@NavigateJourneyFragment)

            val messageMapping = MessageMapping.getInstance(context)
            val locationListAdapter = LocationListAdapter(
                context,
                messageMapping.getContainer("NavigateLocation"),
                stops[i],
                true
            )
            val messagesAdapter = MessageListAdapter(
                parent.context,
                messageMapping.getContainer("NavigateLocationInfo"),
                stops[i])

            stopLine.setStop(
                stops[i],
                cardData.createStyleProvider(requireContext()),
                isTop,
                isBottom,
                isStopOver,
                null,
                locationListAdapter,
                MessageItemClickListener(context),
                messagesAdapter,
                perl
            )
            stopLine.minimumHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height)
            stopLine.isClickable = false
            return stopLine
        }
    }

    companion object {
        fun newInstance(cardIndex: Int): de.talnolor.navigation.card.NavigateJourneyFragment {
            val fragment = de.talnolor.navigation.card.NavigateJourneyFragment()
            // Only the card index is stored in the arguments, through
            // BaseCardFragment.createArguments.
            fragment.arguments = BaseCardFragment.createArguments(cardIndex)
            return fragment
        }
    }
}
