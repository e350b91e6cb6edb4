/*
 * Shows one navigation step per page in a RecyclerView, each page backed by a NavigationViewModel.
 * Each page is a MagicalTransitionLayout with two sub-layouts, collapsed and expanded, that are
 * both filled from the same model. Tapping an expand indicator or its text button switches to the
 * other sub-layout and stores the choice in the model's isExpanded. Before binding, prepareItem
 * sets position-dependent flags that decide which of the previous, next and finish buttons are
 * shown. Button and item taps go to the NavigatePageListener given to setListener; until one is
 * set, those taps do nothing.
 */
package de.talnolor.planner.navigate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.planner.navigate.viewmodels.NavigationViewModel
import de.talnolor.ui.listener.MessageItemClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setTextAndVisible
import de.talnolor.utils.setVisible
/**
 * lifecycleOwner scopes the LiveData observers registered while binding and is passed on to each
 * page's stop list adapter.
 */
class NavigatePageAdapter(private val lifecycleOwner: LifecycleOwner) : RecyclerView.Adapter<NavigatePageAdapter.PageViewHolder>() {

    /**
     * Page buttons call onPrevious, onNext and onFinish; taps on the alternatives text or the
     * arrival time call onItemClick with that page's model.
     */
    interface NavigatePageListener {
        fun onNext()

        fun onPrevious()

        fun onFinish()

        fun onItemClick(viewModel: NavigationViewModel)
    }

    private var listener: NavigatePageListener? = null
    private var items: List<NavigationViewModel> = listOf()

    fun setListener(listener: NavigatePageListener) {
        this.listener = listener
    }

    /**
     * Keeps the given list as is and calls notifyDataSetChanged, so every visible page is bound
     * again.
     */
    fun setItems(items: List<NavigationViewModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * The adapter is not notified here, and bindPage reads title only once, so pages already on
     * screen show a new title only after they are bound again.
     */
    fun resetViewModels() {
        items.forEach {
            it.updateTitle()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_kids_navigate_page, parent, false) as MagicalTransitionLayout)
    }

    /**
     * Called twice per bind, once for each sub-layout. toggle is the action that switches to the
     * other sub-layout, and every expand control on this page calls it.
     */
    private fun bindPage(page: View, viewModel: NavigationViewModel, toggle: () -> Unit) {
        page.findViewById<TextView>(R.id.kids_navigate_instruction)?.also {
            it.setTextAndVisible(viewModel.departureTime, viewModel.hasDepartureTime())
        }
        page.findViewById<TextView>(R.id.kids_navigate_station_name)?.also {
            it.setTextAndVisible(viewModel.originName, viewModel.hasOriginName())
        }
        page.findViewById<TextView>(R.id.kids_navigate_additional_station_info)?.also {
            it.setTextAndVisible(viewModel.destinationName, viewModel.hasDestinationName())
        }
        page.findViewById<ImageView>(R.id.kids_navigate_header_icon)?.also {
            it.setImageDrawable(viewModel.icon)
            it.setVisible(viewModel.hasIcon())
        }
        page.findViewById<ProductSignetView>(R.id.kids_navigation_header_signet)?.also { signetView ->
            signetView.setProductAndVisibility(viewModel.getJourney())
        }
        page.findViewById<View>(R.id.kids_navigate_stops_container)?.also {
            it.tag = viewModel.journeyId
        }
        // The expand indicator and the stops button follow delayText as it changes, and both are
        // shown only while hasDelayText() is true.
        viewModel.delayText.observe(lifecycleOwner) { delayText ->
            page.findViewById<ImageView>(R.id.kids_navigate_expand_indicator)?.also {
                it.setVisible(viewModel.hasDelayText())
                it.setOnClickListener { toggle() }
            }
            page.findViewById<TextView>(R.id.kids_navigate_stops_button)?.also {
                it.setTextAndVisible(delayText, viewModel.hasDelayText())

                it.setOnClickListener { toggle() }

            }
        }
        // The walk-instruction controls follow warningText in the same way, using
        // hasWarningText().
        viewModel.warningText.observe(lifecycleOwner) { warningText ->
            page.findViewById<ImageView>(R.id.kids_navigate_expand_indicator_walk_instructions)?.also {
                it.setVisible(viewModel.hasWarningText())
                it.setOnClickListener {
                    toggle()
                }
            }
            page.findViewById<TextView>(R.id.kids_navigate_walk_instructions_button)?.also {
                it.setTextAndVisible(warningText, viewModel.hasWarningText())
                it.setOnClickListener { toggle() }
            }
        }
        page.findViewById<TextView>(R.id.kids_navigate_duration)?.also {
            it.setTextAndVisible(viewModel.realtimeInfo, viewModel.hasRealtimeInfo())
        }
        // The alternatives container and text are shown only when the model has an arrival time,
        // and the container is tagged with the journey id.
        page.findViewById<View>(R.id.kids_navigate_alternatives_container)?.also {
            it.setVisible(viewModel.hasArrivalTime(), View.INVISIBLE)
            it.setTag(viewModel.journeyId)
        }
        page.findViewById<View>(R.id.kids_navigate_alternatives_text)?.also {
            it.setVisible(viewModel.hasArrivalTime(), View.INVISIBLE)
            it.setOnClickListener { listener?.onItemClick(viewModel) }
        }
        page.findViewById<TextView>(R.id.signet_text)?.also {
            it.setTextAndVisible(viewModel.arrivalTime, viewModel.hasArrivalTime())
            it.setOnClickListener { listener?.onItemClick(viewModel) }
        }
        page.findViewById<TextView>(R.id.kids_navigate_additional_infos)?.also {
            it.setTextAndVisibility(viewModel.title)
        }
        page.findViewById<RecyclerView>(R.id.kids_navigate_stop_list)?.also {
            it.adapter = viewModel.createAdapter(page.context, lifecycleOwner)
        }
        page.findViewById<CustomListView>(R.id.navigate_rt_gis_message_list)?.also {
            it.adapter = viewModel.getListAdapter()
            it.onItemClickListener = MessageItemClickListener(it.context)
        }
        page.findViewById<View>(R.id.kids_navigate_button_left)?.also {
            it.setOnClickListener { listener?.onPrevious() }
            // prepareItem sets isLoading to position != 0, so the previous button is shown on
            // every page except the first.
            it.setVisible(viewModel.isLoading, View.INVISIBLE)
        }
        page.findViewById<View>(R.id.kids_navigate_button_right)?.also {
            it.setOnClickListener { listener?.onNext() }
            // isFailed is true for every page except the last, so this flag shows the next button
            // on all pages but the final one.
            it.setVisible(viewModel.isFailed, View.INVISIBLE)
        }
        page.findViewById<View>(R.id.kids_navigate_button_finish)?.also {
            it.setOnClickListener { listener?.onFinish() }
            it.setVisible(viewModel.isVisible)
        }
    }

    /**
     * Writes the flags onto the shared model before returning it. With 3 items, position 0 gives
     * isLoading false and isFailed true. Position 2 gives isLoading true and isFailed false, and
     * sets isVisible only if the KIDS_NAVIGATION_SHOW_FINISH_BUTTON setting is true, which
     * defaults to false.
     */
    fun prepareItem(position: Int): NavigationViewModel {
        val item = items[position]
        item.isLoading = position != 0
        item.isFailed = position < items.size - 1
        item.isVisible = (position == items.size - 1) && AppConfig.getInstance()
                .getBoolean("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false)
        return item
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val layout = holder.layout

        val item = prepareItem(position)

        // Layout 1 is the collapsed page, layout 2 the expanded one; each toggles to the other
        val startPage = layout.getLayout(1)
        bindPage(startPage, item) {
            layout.setCurrentLayout(2)
            item.isExpanded = true
        }

        val endPage = layout.getLayout(2)
        bindPage(endPage, item) {
            layout.setCurrentLayout(1)
            item.isExpanded = false
        }

        // Restores the sub-layout from isExpanded, so a recycled holder shows the state last
        // chosen for this item rather than that of the holder's previous item.
        layout.setCurrentLayout(if (item.isExpanded) 2 else 1)
    }

    /**
     * Holds the page's root transition layout so onBindViewHolder can reach both sub-layouts.
     */
    class PageViewHolder(val layout: MagicalTransitionLayout) : RecyclerView.ViewHolder(layout)
}
