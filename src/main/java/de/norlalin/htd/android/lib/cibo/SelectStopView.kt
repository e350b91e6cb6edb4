package de.norlalin.htd.android.lib.cibo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.belteria.cibo.Stop
import unnamed.ResultListener2
import unnamed.SelectStopBinding

/**
 * # SelectStopView
 *
 * Implements a [FrameLayout] containing a [ConstraintLayout] configured to act as a BottomSheet,
 * which appears from the bottom of the screen when called for. It provides a [RecyclerView] which
 * is populated with a list of stops by an adapter.
 */
class SelectStopView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    // Container binding
    private val viewBinding = SelectStopBinding.inflate(LayoutInflater.from(context), this, true)
    private val listContainer = viewBinding.listContainer
    private val stopsRecycler = viewBinding.listStops
    private val contentFlipper = viewBinding.contentFlipper
    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless listContainer's layout
     * params carry a BottomSheetBehavior.
     */
    private val sheetBehavior = BottomSheetBehavior.from<ConstraintLayout>(listContainer)

    // List view and adapter
    private val stopListener = object: StopListAdapter.OnStopClickListener {
        override fun onStopClick(stop: Stop) {
            // Forward click to listeners
            stopClickListener?.onStopClick(stop)
            // The additional listener is notified after the permanent one and only while the sheet
            // is open, because hiding clears it.
            additionalStopClickListener?.onStopClick(stop)
        }
    }
    private val stopsAdapter = StopListAdapter(listOf(), stopListener)
    /**
     * These indices must match the child order in contentFlipper: loading 0, list 1, empty 2.
     */
    private var loadingIndex = 0
    private val listIndex = 1
    private val emptyIndex = 2

    // Listeners
    var stopClickListener: StopListAdapter.OnStopClickListener?= null
    var additionalStopClickListener: StopListAdapter.OnStopClickListener? = null

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this block must
     * stay below the binding-derived properties it uses.
     */
    init {
        // Start with the sheet hidden
        sheetBehavior.isHideable = true
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        // Initialise the recycler with the adapter and manager
        stopsRecycler.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        stopsRecycler.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        stopsRecycler.setAdapter(stopsAdapter)

        // Hide the view when back button is pressed
        viewBinding.backButton.setOnClickListener {
            hide()
        }
    }

    /**
     * Allows external code to check whether the sheet is currently expanded.
     *
     * @return *true* if the [SelectStopView] is expanded
     */
    fun isExpanded(): Boolean {
        // Only STATE_EXPANDED counts, so hidden, collapsed, dragging and settling states all
        // return false.
        return sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Enables an external call to set header text to indicate to the user what the list is for
     *
     * @param headerText the new text to display at the top of the view
     */
    fun setHeaderText(headerText: String) {
        viewBinding.headerText.text = headerText
    }

    /**
     * Allows external code to change which view is active within the sheet. If a list of stops
     * is passed in, the RecyclerView will be shown. If *null* is passed in the loading view will
     * be shown. If an empty list is passed in an appropriate message will be shown to the user.
     *
     * @param list the list of stops to display
     */
    fun setStopsList(list: List<Stop>?) {
        // Update displayed view
        contentFlipper.displayedChild = when {
            // Null means still loading, while an empty list means loading finished with no stops;
            // the adapter gets an empty list in both cases.
            list == null -> loadingIndex
            list.isEmpty() -> emptyIndex
            else -> listIndex
        }

        // Update adapter list
        stopsAdapter.setStops(list ?: arrayListOf())
    }

    /**
     * Registers a callback on the sheet behaviour that notifies the listener when the sheet is
     * expanded or hidden.
     *
     * @param listener the listener to notify
     */
    fun setViewOpenCloseListener(listener: ResultListener2) {
        // Through StopSheetCallback, expanding reports onSuccess and hiding reports onFailure and
        // drops the additional stop listener.
        sheetBehavior.addBottomSheetCallback(StopSheetCallback(listener, this))
    }

    /**
     * Configures the relevant UI elements and [BottomSheetBehavior], then opens the [SelectStopView]
     *
     * @param listener the listener to notify on stop selection (optional)
     */
    fun show(listener : StopListAdapter.OnStopClickListener? = null) {
        // Ensure the content view is in the loading position
        contentFlipper.displayedChild = loadingIndex

        // Use the given listener as additional stop click listener
        listener?.let {
            // A null argument keeps any earlier additional listener, which stays until the sheet
            // hides.
            additionalStopClickListener = it
        }

        // Configure the bottom sheet so that the stop list is shown
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Hide the select stop sheet when required, e.g. when the back button is pressed.
     */
    fun hide() {
        // If a StopSheetCallback is registered, the resulting STATE_HIDDEN clears
        // additionalStopClickListener.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * When the state of the [SelectStopView] changes we need to notify the client app
     */
    class StopSheetCallback(
        private val listener: ResultListener2,
        private val view: SelectStopView
    ) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when(newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    listener.onSuccess()
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // Ensure the additional listener is unset when the sheet closes
                    view.additionalStopClickListener = null
                    listener.onFailure()
                }
                else -> {}
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            when(slideOffset) {
                // An offset of exactly -1 is treated like hiding, separately from onStateChanged,
                // so the listener can receive onFailure from both paths.
                -1f -> {
                    view.additionalStopClickListener = null
                    listener.onFailure()
                }
                else -> {}
            }
        }
    }
}
