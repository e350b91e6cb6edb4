/*
 * Builds the booking details screen by inflating one layout and binding its views to LiveData from
 * BookingDetailsViewModel. All wiring happens in createContentView and observes with
 * viewLifecycleOwner, so the observers end when the view is destroyed and are attached again when
 * it is recreated. onResume and onPause start and stop the view model's updates, so they run only
 * while the screen is in the foreground. The footer buttons are rebuilt from the buttons list on
 * every emission, and each click passes its operation back to the view model.
 */
package de.talnolor.tariff.xbook.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelLazy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.framework.viewNavigation
import de.talnolor.spf.service.isUsageEnded
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.spf.viewmodel.BookingDetailsViewModel
import de.talnolor.ui.view.OnlineImageView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibleOrGone
import de.talnolor.utils.setTextAndVisibility

class BookingDetailsFragment : BaseBookingDetailsScreen() {
    // Shared through the activity, scoped by screen tag and booking
    override val viewModel: BookingDetailsViewModel by ViewModelLazy(
        BookingDetailsViewModel::class,
        {
            // The lambda runs on first access of viewModel, so that access needs the fragment to
            // be attached or requireActivity() throws.
            requireActivity().scopedViewModelStore(
                this,
                viewModelScopeKey
            )
        },
        ViewModelFactoryProvider(this)
    )

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val ret = inflater.inflate(R.layout.haf_screen_booking_details, parent, false)
        loadTicket()

        // The ?. lookups let the layout leave out these views, and a missing view then just gets
        // no binding.
        ret.findViewById<View>(R.id.group_content)?.apply {
            this.bindVisibleOrGone(viewLifecycleOwner, viewModel.canOperate)
        }

        ret.findViewById<View>(R.id.group_error)?.apply {
            this.bindVisibleOrGone(viewLifecycleOwner, viewModel.errorVisible)
        }

        observeBookingStatus(ret.findViewById<BookingStatusView>(R.id.view_booking_status))
        observeSupportInfo(ret.findViewById<Button>(R.id.button_msp_support))
        observeTicketButton(ret.findViewById<Button>(R.id.button_tutorial))
        observeMapButton(ret.findViewById(R.id.button_map))
        observeMessages(ret.findViewById<ViewGroup>(R.id.container_msp_information))
        // The spinner follows loading rather than the swipe alone, so it also shows for loads the
        // swipe did not start.
        ret.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_msp_booking_details)?.apply {
            setOnRefreshListener {
                this@BookingDetailsFragment.viewModel.refreshAll()
            }
            viewModel.loading.observe(viewLifecycleOwner) {
                this.isRefreshing = it
            }
        }

        // The declared non-null type makes image_msp required; if the view is missing, this line
        // throws instead of skipping the binding.
        val primaryHolder: OnlineImageView = ret.findViewById(R.id.image_msp)
        bindProviderImage(primaryHolder, viewModel.primaryImage)

        val line = ret.findViewById<TextView>(R.id.text_provider_vehicle_name)
        line?.run {
            this.bindText(viewLifecycleOwner, viewModel.productName)
        }

        ret.findViewById<OnlineImageView>(R.id.icon_provider)?.apply {
            bindProviderImage(this, viewModel.secondaryImage)
        }

        // The whole from/to group is hidden when hasLine is false, whatever the two texts below
        // hold.
        ret.findViewById<View>(R.id.group_from_to)?.apply {
            this.bindVisibleOrGone(viewLifecycleOwner, viewModel.hasLine)
        }
        ret.findViewById<TextView>(R.id.text_start)?.apply {
            this.bindText(viewLifecycleOwner, viewModel.lineName)
        }
        ret.findViewById<TextView>(R.id.text_target)?.apply {
            this.bindText(viewLifecycleOwner, viewModel.lineNumber)
        }

        // The countdown is only shown while the usage has not ended
        multiMapLiveData(viewModel.countdownText, viewModel.status, { string, status ->
            if (string != null && status != null && status.isUsageEnded().not()) string else null
        }).observe(viewLifecycleOwner, {
            // The merged value is null when either source is null or the usage has ended. For
            // example, a countdown text with an ended status yields null.
            ret.findViewById<TextView>(R.id.text_elapsed_time)?.apply {
                this.setTextAndVisibility(it)
            }
        })

        viewModel.usageText.observe(viewLifecycleOwner, {
            ret.findViewById<TextView>(R.id.text_msp_price)?.apply {
                this.setTextAndVisibility(it)
            }
        })

        // The footer is required in the layout and is hidden when hasOperations is false, even if
        // buttons holds entries.
        val container: LinearLayout = ret.findViewById(R.id.container_footer)
        container.bindVisibleOrGone(viewLifecycleOwner, viewModel.hasOperations)

        // This single params object is passed to every addView call, so all footer buttons share
        // the same instance and the same margins.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val res = ret.context.resources
        layoutParams.bottomMargin = res.getDimensionPixelSize(R.dimen.haf_large)
        layoutParams.marginStart = res.getDimensionPixelSize(R.dimen.haf_big)
        layoutParams.marginEnd = res.getDimensionPixelSize(R.dimen.haf_big)
        viewModel.buttons.observe(viewLifecycleOwner, {
            // Clearing first makes each emission replace the buttons instead of appending to them;
            // a null list leaves the footer empty.
            container.removeAllViews()
            // The primary flag picks between the two button layouts. Inflating with a null parent
            // drops the layout's root params, so the params passed to addView decide the size.
            it?.forEach { operationButton ->
                val button =
                    inflater.inflate(
                        if (operationButton.primary)
                            R.layout.haf_view_booking_operation_button
                        else
                            R.layout.haf_view_booking_operation_button_secondary,
                        null
                    ) as Button
                button.text = operationButton.text
                button.setOnClickListener {
                    // The clicked view's context is passed on, not the fragment's.
                    viewModel.executeFlow(it.context, operationButton.operation)
                }
                container.addView(button, layoutParams)
            }
        })


        return ret
    }

    /**
     * Pairs with onResume so updates stop whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel.stopUpdates()
    }

    override fun onResume() {
        super.onResume()
        viewModel.startUpdates()
    }

    /**
     * A URL locator is loaded remotely. Any other locator is looked up as a drawable by name, and
     * the view is hidden when that lookup gives no drawable or when it is given a null value.
     */
    fun bindProviderImage(
        view: OnlineImageView,
        imageLiveData: LiveData<BookingDetailsViewModel.SalesPlatformImage?>
    ) {
        imageLiveData.observe(viewLifecycleOwner) {
            if (it?.isUrl == true) {
                view.apply {
                    setImageUrl(it.locator)
                    visibility = View.VISIBLE
                }
            } else {
                val drawable = GraphicUtils.getDrawableByName(requireContext(), it?.locator)
                if (drawable != null) {
                    view.apply {
                        setImageDrawable(drawable)
                        visibility = View.VISIBLE
                    }
                } else {
                    view.apply {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Each details emission replaces the click listener, so a tap uses the latest from and to
     * coordinates.
     */
    fun observeMapButton(button: View) {
        viewModel.details.observeNonNull(viewLifecycleOwner) { mapParams ->
            button.setOnClickListener {
                viewNavigation.pushScreen(
                    BookingMapScreen.newInstance(
                        startCoordinates = mapParams?.from,
                        targetCoordinates = mapParams?.to
                    ),
                    7
                )
            }
        }
    }

}
