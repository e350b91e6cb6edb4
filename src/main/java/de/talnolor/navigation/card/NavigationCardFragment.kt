/*
 * Renders a NavigationCard2 into the walk card layout. Views are looked up once, then every
 * non-null card emission fills the title, the following-journey group, the check-in and check-out
 * groups, the navigation-element list and the real-time GIS message list. Clicking a navigation
 * element collapses the sliding panel and zooms the MapViewModel to that element's span of route
 * points. The MapViewModel is built lazily from a bundle that newInstance stores in the arguments.
 * On resume, a one-shot layout listener drops the scroll view's height constraint when the scroll
 * view is taller than its content.
 */
package de.talnolor.navigation.card

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.data.ConSection
import de.talnolor.app.config.messages.MessageMapping
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.adapter.LocationListAdapter
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.IVNavigationLineView
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.setContentDescription
import de.talnolor.utils.setText
import de.talnolor.utils.setVisible

class NavigationCardFragment() : BaseCardFragment<NavigationCard2>() {
    private var locationText: TextView? = null
    private var productIcon: ImageView? = null
    private var productSignet: ProductSignetView? = null
    private var followingJourneyGroup: View? = null
    private var departureTime: StopTimeView? = null
    private var checkinGroup: View? = null
    private var checkinIcon: ImageView? = null
    private var checkinText: TextView? = null
    private var checkoutGroup: View? = null
    private var checkoutIcon: ImageView? = null
    private var checkoutText: TextView? = null
    private var stopsHeadText: TextView? = null
    private var stopsList: CustomListView? = null
    private var rtGisMessageList: CustomListView? = null
    private var changeDepartureView: View? = null

    /**
     * Built on first access only. requireActivity and requireArguments throw before attach, and a
     * missing bundle under this key throws IllegalArgumentException, so fragments not made by
     * newInstance fail here.
     */
    private val mapViewModelLazy : Lazy<MapViewModel> = lazy {
        val activity = requireActivity()
        val fragment = this
        val mapViewModelArguments = requireArguments().getBundle("de.talnolor.arguments.MAP_VM_ARGS")
            ?: throw IllegalArgumentException("expected argument de.talnolor.arguments.MAP_VM_ARGS")
        MapViewModel.forBundle(
            activity,
            fragment,
            mapViewModelArguments
        )
    }
    
    val mapViewModel: MapViewModel
        get() = mapViewModelLazy.value

    companion object {
        fun newInstance(index: Int, mapViewModelArgs: Bundle): NavigationCardFragment {
            val args = createArguments(index)
            // Same key the lazy map view model reads back.
            args.putBundle("de.talnolor.arguments.MAP_VM_ARGS", mapViewModelArgs)
            return NavigationCardFragment().apply { arguments = args }
        }
    }

    /**
     * Collapses the panel and zooms the map to the points of the clicked navigation element.
     */
    private inner class RouteItemClickListener(private val cardData: NavigationCard2) :
        CustomListView.OnItemClickListener {

        override fun onItemClick(parent: ViewGroup, view: View, clickedPosition: Int) {
            // The panel collapses before the point checks, so it collapses even when the click
            // leads to no zoom.
            slidingPanel?.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            val allPoints = cardData.section.gisData.geoPoints
            val points = if (allPoints.isEmpty()) null else allPoints

            if (points == null) {
                return
            }

            // clickedPosition indexes navigationElements directly, matching the stop adapter,
            // whose count is that list's size.
            val place = cardData.section.gisData.navigationElements[clickedPosition]

            // A negative start clamps to the first point, and a negative end means the last point;
            // with 10 points, indices -1 and -1 give 0 and 9.
            val from = place.startIndex.coerceAtLeast(0)
            val end = place.endIndex.takeIf { it >= 0 } ?: points.lastIndex

            // Either index past the point list ends the click without highlighting or zooming.
            if (points.size <= from || points.size <= end) {
                return
            }

            val pointA = points[from]
            val pointB = points[end]
            val coordinates = arrayOf(pointA, pointB)

            // Only the start point is highlighted, while the zoom bounds cover both points.
            mapViewModel.setHighlightedPoint(pointA)

            val zoomToLocation = ZoomPositionBuilder()
                .setIsAnimated(true)
                .setBoundsValue(*coordinates)

            mapViewModel.zoomToBuilder(zoomToLocation)
        }
    }

    override val layoutResId: Int
        get() = R.layout.haf_navigate_swipe_card_walk

    override fun onResume() {
        super.onResume()
        adjustScrollLayout()
    }

    private fun adjustScrollLayout() {
        // Does nothing when the fragment has no view yet.
        val fragmentView = view ?: return
        val scrollView = fragmentView.findViewById<View>(R.id.scroll_view_navigate)
        val scrollableContent = fragmentView.findViewById<View>(R.id.scrollable_content_navigate)

        if (scrollView != null && scrollableContent != null) {
            fragmentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // constrainedHeight is cleared only when the scroll view is taller than its content.
                    if (scrollView.height > scrollableContent.height) {
                        // Assigning the params back is what makes the changed constraint take
                        // effect in the layout.
                        val layoutParams = scrollView.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.constrainedHeight = false
                        scrollView.layoutParams = layoutParams
                    }
                    // The listener removes itself in both branches, so it runs for one layout pass
                    // per resume.
                    fragmentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun bindCardContent(cardContent: View) {
        super.bindCardContent(cardContent)
        bindViews(cardContent)
        // Observing with viewLifecycleOwner ties the observer to the view. bindJourneyGroup runs
        // before bindStopsListData, whose content-description step reads departureTime's current
        // content description.
        cardsLiveData.observe(viewLifecycleOwner) { cardData ->
            if (cardData == null) { return@observe }
            bindTitle(cardData)
            bindJourneyGroup(cardData)
            bindMultimodalGroups(cardData)
            bindStopsListData(cardData)
        }
    }

    private fun bindViews(view: View) {
        locationText = view.findViewById(R.id.text_navigate_card_location)
        productIcon = view.findViewById(R.id.image_product_icon)
        productSignet = view.findViewById(R.id.text_product_name)
        followingJourneyGroup = view.findViewById(R.id.group_navigate_following_journey)
        departureTime = view.findViewById(R.id.text_navigate_card_departure)
        checkinGroup = view.findViewById(R.id.group_navigate_checkin)
        checkinIcon = view.findViewById(R.id.image_navigate_card_checkin)
        checkinText = view.findViewById(R.id.text_navigate_card_checkin)
        checkoutGroup = view.findViewById(R.id.group_navigate_checkout)
        checkoutIcon = view.findViewById(R.id.image_navigate_card_checkout)
        checkoutText = view.findViewById(R.id.text_navigate_card_checkout)
        stopsHeadText = view.findViewById(R.id.text_navigate_card_stops_head)
        stopsList = view.findViewById(R.id.list_navigate_card_stops)
        rtGisMessageList = view.findViewById(R.id.navigate_rt_gis_message_list)
        changeDepartureView = view.findViewById(R.id.text_navigate_change_departure)
    }

    private fun bindTitle(cardData: NavigationCard2) {
        locationText?.text = cardData.lineName
    }

    private fun bindJourneyGroup(cardData: NavigationCard2) {
        // The product icon, signet and departure stop are filled only for standalone cards.
        if (cardData.isStandalone) {
            followingJourneyGroup.setVisible(true)
            productIcon?.setImageDrawable(cardData.getFollowingProductDrawable(requireContext()))
            productSignet?.setProductAndVisibility(cardData.product)
            val nextStop = cardData.journeyStop
            if (nextStop != null) {
                departureTime?.setStop(nextStop, true)
            }
        } else {
            followingJourneyGroup.setVisible(false)
            // The signet is hidden explicitly as well as its group.
            productSignet.setVisible(false)
        }
    }

    private fun bindMultimodalGroups(cardData: NavigationCard2) {
        // Each group's visibility follows its exists flag; the icon and header are set only when
        // visible.
        checkinGroup.setVisible(cardData.previousExists)
        if (cardData.previousExists) {
            checkinIcon?.setImageDrawable(cardData.getPreviousProductDrawable(requireContext()))
            checkinText?.setText(cardData.previousHeader)
        }

        checkoutGroup.setVisible(cardData.nextExists)
        if (cardData.nextExists) {
            checkoutIcon?.setImageDrawable(cardData.getNextProductDrawable(requireContext()))
            checkoutText?.setText(cardData.nextHeader)
        }
    }

    private fun bindStopsListData(cardData: NavigationCard2) {
        stopsHeadText?.setText(cardData.titleText)
        // The stops heading is hidden when the section has no navigation elements.
        stopsHeadText?.visibility = if (cardData.section.gisData.navigationElements.isNotEmpty()) View.VISIBLE else View.GONE
        updateChangeDepartureDescription(cardData)
        stopsList?.adapter = NavigationStopAdapter(cardData)
        stopsList?.setOnItemClickListener(RouteItemClickListener(cardData))

        // A new message adapter is built for every emission, and the list is hidden when the
        // adapter has no items.
        val adapter = LocationListAdapter<ConSection>(context, MessageMapping.getInstance(context).getContainer("NavigateGis"), null)
        adapter.setItem(cardData.section)
        rtGisMessageList?.adapter = adapter
        rtGisMessageList?.setOnItemClickListener(MessageItemClickListener(context))
        rtGisMessageList?.visibility = if (adapter.getCount() > 0) View.VISIBLE else View.GONE
    }

    private fun updateChangeDepartureDescription(cardData: NavigationCard2) {
        if (cardData.isStandalone && changeDepartureView != null && departureTime != null) {
            // Without a boarding content description, the change-departure view keeps its previous
            // description.
            val boardingText = departureTime!!.contentDescription ?: return
            changeDepartureView?.setContentDescription(cardData.getStopTimeText(boardingText))
        }
    }

    init {
        // Every instance registers itself with the counter at construction.
        MemoryLeakFragmentCounter.getInstance().add(this)
    }
    
    private inner class NavigationStopAdapter(private val cardData: NavigationCard2) : CustomListAdapter() {
        override fun getCount(): Int {
            return cardData.section.gisData.navigationElements.size
        }

        /**
         * Returns null; getView instead builds a fresh IVNavigationLineView for every call, with
         * no view reuse.
         */
        override fun createView(parent: ViewGroup): View? {
            return null
        }

        override fun getView(position: Int, parent: ViewGroup): View {
            val navigationLineView = IVNavigationLineView(context)
            navigationLineView.setShowBottomDivider(true)
            navigationLineView.setNavigationElement(cardData.section.gisData.navigationElements[position], "NavigateNavigationElement", null)
            navigationLineView.minimumHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height)
            // The perl view is hidden on every row.
            navigationLineView.perlView.visibility = View.GONE
            return navigationLineView
        }
    }

    /**
     * Tells the base class which card type this fragment's live data carries.
     */
    override fun getCardClass(): Class<NavigationCard2> = NavigationCard2::class.java
}
