/*
 * Binds a booking-details view model to the views of a screen. Each observe method subscribes one
 * view to one LiveData stream tied to viewLifecycleOwner, so these methods only work once the
 * screen's view exists. Status errors go to a presenter, and stops become inflated message rows.
 * The booking note drives the ticket button, and status-with-locator gated by canOperate drives
 * the support button. loadTicket feeds the view model from navigationViewModel, and the buttons
 * open web screens through viewNavigation.
 */
package de.talnolor.tariff.xbook.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.framework.WebViewScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.net.UrlBuilder
import de.talnolor.spf.service.UsageClientMessage
import de.talnolor.spf.service.UsageStatus
import de.talnolor.spf.service.colorOrDefault
import de.talnolor.spf.ui.BookingStatusPresenter
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.spf.viewmodel.BookingDetailsViewModel
import de.talnolor.ticketing.web.buildTicketingUrl
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.fromHtml
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.alert
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.setVisible
import kotlinx.coroutines.launch

abstract class BaseBookingDetailsScreen : BookingScreen() {
    /**
     * Kept so updateSupportButton, which runs inside the observer, can reach the button passed to
     * observeSupportInfo.
     */
    private var supportButton: Button? = null

    abstract val viewModel: BookingDetailsViewModel

    fun observeBookingStatus(view: BookingStatusView?) {
        viewModel.operations.observe(viewLifecycleOwner) { error ->
            view?.let {
                BookingStatusPresenter(it).bind(error)
            }
        }
    }

    fun observeSupportInfo(button: Button?) {
        supportButton = button
        // Emits the pair only while canOperate is true. A false or null flag yields null, which
        // reaches updateSupportButton as (null, null) and hides the button.
        val supportInfo = viewModel.statusWithLocator.multiMapLiveData(
            viewModel.canOperate
        ) { pair, enabled -> if (enabled == true) pair else null }
        supportInfo.observe(viewLifecycleOwner) { pair ->
            updateSupportButton(pair?.first, pair?.second)
        }
    }

    fun observeMessages(container: ViewGroup) {
        viewModel.stops.observe(viewLifecycleOwner) { messages ->
            container.setVisible(messages != null && !messages.isEmpty())
            // Clearing first stops each emission from stacking rows on top of the previous list. A
            // null or empty list hides the container and leaves it empty.
            container.removeAllViews()
            messages?.forEach { addMessageView(container, it) }
        }
    }

    fun observeTicketButton(button: Button?) {
        viewModel.bookingNote.observe(viewLifecycleOwner) { ticket ->
            button?.let {
                // The listener is replaced on every emission, so a click always uses the latest
                // note.
                if (ticket.isNullOrEmpty()) {
                    button.visibility = View.GONE
                } else {
                    button.visibility = View.VISIBLE
                    button.setOnClickListener { openTicketWeb(ticket) }
                }
            }
        }
    }

    fun loadTicket() {
        val order = navigationViewModel.summary
        // The summary takes precedence, and the entitlement id is used only when there is no
        // summary. If both are null, the view model is not fed.
        if (order != null) {
            viewModel.setOrder(order)
        } else {
            navigationViewModel.entitlementId?.let {
                viewModel.setEntitlementId(it)
            }
        }
    }

    private fun addMessageView(container: ViewGroup, message: UsageClientMessage) {
        // Passing container as root attaches the new row and returns the container rather than the
        // row.
        LayoutInflater.from(requireContext()).inflate(R.layout.haf_view_spf_message, container)
        // the inflated message view is appended as the last child
        val parent = container.children.last()
        val msgText = parent.findViewById<TextView>(R.id.text_rt_message_head)
        msgText?.apply {
            text = fromHtml(message.text)
            setTextColor(message.colorOrDefault(context.getColor(R.color.haf_text_main)))
        }
        val btnMore = parent.findViewById<Button>(R.id.button_rt_message_more)
        btnMore?.apply {
            text = fromHtml(message.descriptionButtonText)
            // The button is shown only when descriptionButtonText is non-null.
            visibility =
                if (message.descriptionButtonText != null) View.VISIBLE else View.GONE
            setOnClickListener { showMessageDialog(message) }
        }
        // Looks the icon up by name with a "haf_" prefix and falls back to the empty icon when no
        // drawable is found.
        val icon = GraphicUtils.getDrawableByName(requireContext(), "haf_" + message.icon)
            ?: ContextCompat.getDrawable(requireContext(), R.drawable.haf_ic_rt_empty)
        parent.findViewById<ImageView>(R.id.image_rt_message_icon).apply {
            setImageDrawable(icon)
        }
    }

    private fun showMessageDialog(message: UsageClientMessage) {
        // Running in the view's lifecycleScope cancels the alert coroutine when the view is
        // destroyed. A null title or description is shown as an empty string.
        viewLifecycleOwner.lifecycleScope.launch {
            alert(
                requireActivity(),
                Text.FromString(message.descriptionTitle ?: ""),
                Text.FromString(fromHtml(message.description) ?: ""),
                null,
                Text.FromResource(R.string.haf_ok)
            )
        }
    }

    private fun updateSupportButton(
        orderNumber: String?,
        status: UsageStatus?
    ) {
        supportButton?.apply {
            val context = requireContext()
            // The button is hidden when the order number or status is missing, or when no support
            // URL is configured.
            if (orderNumber == null || status == null || AppConfig.getInstance().getStringOrDefault("URL_SUPPORT", null)
                    .isNullOrEmpty()
            ) {
                visibility = View.GONE
                return
            } else
                visibility = View.VISIBLE
            // IN_USE maps to DURING_USAGE, and every other status maps to AFTER_USAGE.
            val view =
                if (status == UsageStatus.IN_USE) "DURING_USAGE" else "AFTER_USAGE"
            // For order "123" in use, this appends "&msp-list=123&view=DURING_USAGE" to the
            // configured URL before it is resolved.
            val url = AppConfig.getInstance().getStringOrDefault("URL_SUPPORT", "") +
                    "&msp-list=$orderNumber&view=$view"
            val resolvedUrl = UrlBuilder.resolveUrl(context, url)
            setOnClickListener {
                openSupportUrl(resolvedUrl, this)
            }
        }
    }

    private fun openSupportUrl(url: String, button: Button) {
        // The button's label becomes the web screen title.
        val screen = WebViewScreen.Builder(url).title(button.text.toString()).build()
        viewNavigation.show(screen, 7)
    }

    private fun openTicketWeb(orderNumber: String) {
        // The booking note value is passed in as the order number when building the ticketing URL.
        val url = buildTicketingUrl(requireContext(), orderNumber)
        val screen = WebViewScreen.Builder(url).build()
        viewNavigation.show(screen, 7)
    }

}
