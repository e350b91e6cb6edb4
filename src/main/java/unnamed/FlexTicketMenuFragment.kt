/*
 * Shows the flex ticket menu. When the view is created it requests the subscription status through
 * TaskLauncher. onProcessResult receives the outcome of that request and of the cancel request,
 * since this fragment is the listener for both. A status result is turned by
 * showSubscriptionStatus into a flat list of TicketDetailItem rows: an info header, product rows,
 * a divider and ticket rows. That list is set on the RecyclerView through a new
 * TicketListAdapter2. Row actions open the purchase fragment, show a cancel confirmation that
 * calls cancelSubscription, or go through buildArguments to a ticket parameter screen. A finished
 * cancel starts a new status load, so the list is rebuilt from the new status.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.ExternalStartHelper
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.flexticket.FlexTicketSubscriptionStatusResponse

class FlexTicketMenuFragment : BaseTicketFragment(), ProcessResultListener {
    /**
     * Bound lazily from the fragment's root view, so it can only be read after onCreateView has
     * returned the inflated menu_list layout.
     */
    val binding by viewBinding { fragment: Fragment ->
        MenuListBinding.bind(fragment.requireView())
    }
    /**
     * Menu entries from the shared TicketConfig, read once when the fragment is constructed; they
     * become the ticket rows below the divider.
     */
    private val screenItems: ArrayList<Screen2ListItem> = TicketConfig.getInstance().screenFlexItems


    /**
     * Sends the client token under the cancel process name; the answer comes back to
     * onProcessResult with that same name.
     */
    fun cancelSubscription() {
        TaskLauncher.launch(RequestConfig.Builder().setListener(this)
            .setTitle("flexticket.CancelFlexTicketSubscriptionProcess")
            .setText(ClientInfo.getToken()).build())
    }

    /**
     * Same request shape as cancelSubscription with only the process name changed; a successful
     * answer is rendered by showSubscriptionStatus.
     */
    fun loadSubscriptionStatus() {
        TaskLauncher.launch(RequestConfig.Builder().setListener(this)
            .setTitle("flexticket.GetFlexTicketSubscriptionStatusProcess")
            .setText(ClientInfo.getToken()).build())
    }

    /**
     * Handles results for both process names used here. The pending message is consumed, so it can
     * be read only once; a missing handler and an empty message are both treated as failure.
     */
    override fun onProcessResult(processName: String) {
        val dataHandler = ProcessDataHandler.consumePendingMessage()
        val dataText = if (dataHandler != null) dataHandler.message else ""

        // On failure an error dialog built from the process name is shown and neither branch below
        // runs, so the list keeps whatever it showed before.
        if (StringUtils2.isEmpty(dataText)) {
            UrlOpener.ErrorDialogs.showErrorFromResult(
                PaymentRequest.Builder()
                    .setContext(activity)
                    .setDescription(processName)
                    .setToken(dataText)
                    .setReference(getString(R.string.msg_FehlerVerarb))
                    .build())
            return
        }

        // A null status object leaves the list unchanged.
        if (processName == "flexticket.GetFlexTicketSubscriptionStatusProcess") {
            val statusResponse = ProcessDataHandler.getFlexTicketSubscriptionStatus()
            if (statusResponse != null) {
                showSubscriptionStatus(statusResponse)
            }
        } else if (processName == "flexticket.CancelFlexTicketSubscriptionProcess") {
            // After a cancel the status is fetched again instead of editing rows locally, so the
            // cancelled row and its end date come from the new response.
            loadSubscriptionStatus()
        }
    }

    /**
     * Prepares the shared ticket request and the bundle for the next parameter screen. A new
     * Ticket3 is installed in ExternalStartHelper and read back, so earlier selections are
     * discarded. Its parameter order and quantity come from the menu item, and filters 0 through 5
     * are copied, which needs at least six entries in pItem.filter. Example: nextParams [3, 1, 4]
     * with filter 3 already set gives [1, 4]; otherwise [3, 1, 4] is passed on unchanged.
     */
    fun buildArguments(pItem: Screen2ListItem): Bundle {
        var nextParams = pItem.nextParams
        ExternalStartHelper.setTicketRequest(Ticket3())
        val currentTicket = ExternalStartHelper.getTicketRequest()
        currentTicket.paramOrder = nextParams
        currentTicket.quantity = pItem.acceptAgbType
        
        for (i in 0..5) {
            currentTicket.applyFilter(i, pItem.filter[i])
        }

        // Skip the first parameter when its filter is already set
        val updatedParams = IntArray(nextParams.size - 1)
        if (currentTicket.isFilterSet(nextParams[0])) {
            System.arraycopy(nextParams, 1, updatedParams, 0, nextParams.size - 1)
            nextParams = updatedParams
        }

        // The ticket is serialized only after all filters are applied, so the bundle carries the
        // finished request.
        return TicketArguments.toBundle(TicketArguments.TicketArgumentsBuilder()
            .setNextParams(nextParams)
            .setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
            .build())
    }

    /**
     * Builds the rows in display order. With no available products only the info row appears.
     * Without an active subscription, each product gets a booking row. With one, only the matching
     * product gets a row: it is marked cancelled with its end date when the status is CANCELLED,
     * and otherwise it is offered for cancellation.
     */
    fun showSubscriptionStatus(statusResponse: FlexTicketSubscriptionStatusResponse) {
        val items = ArrayList<TicketDetailItem>()
        items.add(TicketDetailItem(
            getString(R.string.text_flex_infos),
            TicketDetailItem.DetailType.INFO,
            null, null, null))

        if (statusResponse.availableProducts != null &&
            statusResponse.availableProducts!!.isNotEmpty()) {
            
            val activeSubscription = statusResponse.activeSubscription
            val activeProductId = if (activeSubscription != null) activeSubscription.productId else ""

            for (product in statusResponse.availableProducts!!) {
                when {
                    TextUtils.isEmpty(activeProductId) ->
                        items.add(TicketDetailItem(
                            "${product.productName} ${getString(R.string.text_flex_book)}",
                            TicketDetailItem.DetailType.SUBS,
                            product, null, null))

                    activeProductId == product.productId ->
                        if (activeSubscription?.status == "CANCELLED")
                            items.add(TicketDetailItem(
                                "${getString(R.string.text_flex_cancelled_from)} ${activeSubscription.endDate}",
                                TicketDetailItem.DetailType.SUBS_CANCELLED,
                                product, null, activeSubscription.endDate))
                        else
                            items.add(TicketDetailItem(
                                "${product.productName} ${getString(R.string.text_flex_cancel)}",
                                TicketDetailItem.DetailType.SUBS_CANCEL,
                                product, null, activeSubscription?.endDate))
                }
            }

            // The divider and the ticket rows are added only when products were listed.
            items.add(TicketDetailItem("", TicketDetailItem.DetailType.DIVIDER, null, null, null))
            
            if (screenItems.isNotEmpty()) {
                for (flexItem in screenItems) {
                    // A ticket is available only when its title matches the subscribed product tier
                    val matchingSubscription = (activeProductId?.let {
                        (it.contains("25") && flexItem.label.contains("25")) ||
                        (it.contains("35") && flexItem.label.contains("35"))
                    } ?: false)

                    // Example: an active product id A25 makes a label containing 25 a TICKET row
                    // and a label containing 35 a TICKET_UNAVAILABLE row; with no active
                    // subscription the id is empty, so every ticket row is unavailable.
                    val itemType = if (matchingSubscription) TicketDetailItem.DetailType.TICKET
                                   else TicketDetailItem.DetailType.TICKET_UNAVAILABLE

                    items.add(TicketDetailItem(flexItem.label, itemType, null, flexItem, null))
                }
            }
        }

        // A new adapter replaces the old one on each status result. A plain tap on any row shows
        // the same info message. The info action depends on the row type, and types without a
        // branch do nothing.
        binding.menuList.adapter = TicketListAdapter2(items, object : TicketListAdapter2.OnTicketActionListener {
            override fun onTicketClick(ticket: TicketDetailItem) {
                MessageDialogs.showUntitledMessage(requireContext(), getString(R.string.msg_info_flex), null)
            }

            override fun onTicketInfoClick(ticket: TicketDetailItem) {
                when (ticket.type) {
                    TicketDetailItem.DetailType.SUBS -> showFragment(FlexPurchaseFragment(ticket))

                    TicketDetailItem.DetailType.SUBS_CANCEL ->
                        MessageDialogs.showTitledInfo(requireContext(),
                            getString(R.string.lbl_flex_cancelation),
                            "${getString(R.string.text_flex_cancelation)} ${ticket.subtitle}",
                            object : NoOpCallback() {
                                // The cancel request is sent when the confirmation dialog is
                                // dismissed.
                                override fun onDismiss() {
                                    cancelSubscription()
                                }
                            })

                    TicketDetailItem.DetailType.TICKET ->
                        ticket.extra?.let { openTicketScreen(it) }
                    else -> {}
                }
            }
        })
    }

    /**
     * Resolves the next fragment from the bundle made by buildArguments, which also resets the
     * shared ticket request.
     */
    fun openTicketScreen(screen2ListItem: Screen2ListItem) {

        showFragment(ParamSelector.resolveFragment(buildArguments(screen2ListItem), null))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.menu_list, container, false)
    }

    /**
     * The title is set each time the fragment resumes, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        updateTitle(getString(R.string.lbl_flex_ticket))
    }

    /**
     * The layout manager and divider are attached before the first status load, so the adapter
     * installed later has a vertical list to draw into.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val divider = DividerItemDecoration(context, layoutManager.orientation)
        
        binding.menuList.apply {
            addItemDecoration(divider)
            this.layoutManager = layoutManager
        }
        loadSubscriptionStatus()
    }

    override fun getScreenTag() = "FlexTicket Menu"
}
