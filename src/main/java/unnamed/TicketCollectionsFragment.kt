/*
 * Shows an offer item's ticket collections per group, lets the user pick one variant per group,
 * and drives checkout through a chain of backend processes. onCreate reads the groups, selection
 * and offer item from the arguments that newInstance writes, and keeps only the valid selections
 * whose range covers the item's index. onViewCreated narrows each group's collections to those
 * selections and hands the remaining groups to TicketCollectionAdapter. Action 11 in onAction
 * starts a price request, and onProcessResult then chains price info, payment methods, user data
 * change and purchase, with an optional ThreeDsDialog step confirmed through sendPspData. The
 * ticket string and the chosen payment method are lateinit fields filled along this path, so a
 * purchase needs the price and payment method results to have arrived first.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView
import de.norlalin.htd.android.lib.sachsen.model.Group
import de.norlalin.htd.android.lib.sachsen.model.Item
import de.norlalin.htd.android.lib.sachsen.model.RequiredInfo
import de.norlalin.htd.android.lib.sachsen.model.Selection
import de.norlalin.htd.android.lib.sachsen.model.Ticket
import de.norlalin.htd.android.lib.sachsen.ui.PriceResponse
import unnamed.ClientInfo.get as getPinOrScode
import java.math.BigDecimal
import java.util.Calendar

/**
 * The fragment passes itself as listener to the payments view, the buy button and every request it
 * launches, so all results come back through the overridden callbacks below.
 */
class TicketCollectionsFragment : BaseTicketFragment(), BuyActionListener,
    ResultCallback, ProcessResultListener,
    CountListener {
    private val binding by viewBinding(PaymentBinding::bind)
    private val ticketVariantsBinding by viewBinding(DialogTicketsBinding::bind)
    private lateinit var groups: ArrayList<Group>
    /**
     * Maps each groupId to the collection indexes that the valid selections allow for it.
     * onViewCreated fills it and selectGroup reads it with !!, so a group missing here would throw
     * there.
     */
    private val mSelectionsByGroup = HashMap<Int, HashSet<Int>>()
    /**
     * Each entry is read twice: its first two elements serve as an inclusive index range in
     * isInBetween, and its element at a group's position in selection.groups is that group's
     * allowed collection index.
     */
    private lateinit var validSelections: ArrayList<List<Int>>
    private lateinit var selection: Selection
    private lateinit var offerItem: Item
    private lateinit var selectedPaymentMethod: UserPaymentMethod
    /**
     * Passenger count from the arguments. collectPassengerData only offers the in-app passenger
     * dialog for multi-traveler data when this is above 1.
     */
    private var mPassCount = 0
    private lateinit var groupAdapter: TicketCollectionAdapter

    /**
     * The ordinal is used as the ViewSwitcher child index, so GROUPS must stay 0 and TICKETS 1 to
     * match the layout's children.
     */
    enum class DisplayMode {
        GROUPS, TICKETS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit fields are only set when arguments exist, so the fragment must be created
        // through newInstance or every later access throws.
        val args = arguments
        if (args != null) {
            groups = args.getSerializable("groups") as ArrayList<Group>
            selection = args.getSerializable("selection") as Selection
            offerItem = args.getSerializable("offerItem") as Item
            mPassCount = args.getInt("pass_count")

            val index = offerItem.index
            // keep only the selections whose range contains the offer item's index
            validSelections = selection.validSelections.filterTo(ArrayList<List<Int>>()) { isInBetween(it, index) }
        }
    }

    /**
     * Inclusive range test with it[0] as the lower bound and it[1] as the upper. For [2, 5], index
     * 5 gives true and index 6 gives false; a list with fewer than two elements throws.
     */
    private fun isInBetween(it: List<Int>, index: Int): Boolean {
        val l = it[0]
        return index <= it[1] && l <= index
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ticket_collections, container, false)
    }

    override fun getScreenTag(): String = "SmTicketCollections"

    override fun onResume() {
        super.onResume()
        // Sets the title on every resume, so it returns after another screen has replaced it.
        updateTitle(offerItem.name)
    }

    override fun onStop() {
        super.onStop()
        // Releases any back handler that setDisplayMode or resetPaymentSelection registered while
        // the fragment was visible.
        mainCallback?.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = context
        val layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        binding.offersList.layoutManager = layoutManager
        val itemDecoration = androidx.recyclerview.widget.DividerItemDecoration(context, layoutManager.orientation)
        binding.offersList.addItemDecoration(itemDecoration)
        // groupId to adapter position of the preselected variant. It defaults to 0, meaning the
        // first remaining collection.
        val initialSelections = HashMap<Int, Int>()

        // collect the valid collection indexes of each group
        for (g in groups) {
            val unique = HashSet<Int>()
            val groupIndex = selection.groups.indexOf(g.groupId)
            for (vt in validSelections) {
                // The group's position in selection.groups picks the column of each valid
                // selection tuple. A groupId missing from selection.groups gives -1 and collects
                // nothing, so the group is left out below.
                if (groupIndex != -1) unique.add(vt[groupIndex])
            }
            mSelectionsByGroup[g.groupId] = unique
            // This replaces the list on the Group objects themselves, so selectGroup later filters
            // an already narrowed list with the same set.
            g.ticketCollections = g.ticketCollections.filterTo(ArrayList()) { unique.contains(it.index) }

            initialSelections[g.groupId] = 0
            val defaultValidSelection = offerItem.defaultValidSelection
            if (defaultValidSelection != null && groupIndex != -1) {
                // position of the default variant, -1 if it is not among the valid ones
                val preselectedCollection = defaultValidSelection[groupIndex]
                // Example: with defaultValidSelection [3, 7] and groupIndex 1, the collection with
                // index 7 is looked up. If it sits at position 2 after filtering, 2 is stored; if
                // it was filtered out, -1 is stored and the group is dropped below.
                initialSelections[g.groupId] =
                    g.ticketCollections.indexOfFirst { it.index.toInt() == preselectedCollection.toInt() }
            }
        }

        // Groups with no allowed collections, or whose default variant is not allowed, are not
        // shown at all.
        val tempGroups = groups.filter {
            (!it.ticketCollections.isEmpty())
                    && (initialSelections[it.groupId] != -1)
        } as MutableList<Group>


        groupAdapter =
            TicketCollectionAdapter(requireContext(), tempGroups, object : TicketCollectionAdapter.CollectionListener {
                override fun onTicketsSelected(tickets: MutableList<Ticket>?) {
                    MessageDialogs.showTicketList(requireContext(), tickets)
                }

                override fun onGroupSelected(group: Group, groupIndex: Int) {
                    selectGroup(
                        group, groupIndex
                    )
                }

                // Setting the adapter again rebinds every row. The scroll then restores the
                // position, and any failure while scrolling is ignored. The buy button is
                // refreshed because the set of tickets, and so their buyable state, has changed.
                override fun onTicketRemoved(position: Int) {
                    binding.offersList.setAdapter(groupAdapter)
                    try {
                        binding.offersList.scrollToPosition(position)
                    } catch (ignored: Exception) {
                    }
                    refreshBuyButton()

                }

            },
                initialSelections)
        binding.offersList.setAdapter(groupAdapter)
        // The payments view is prepared here but hidden at once by refreshBuyButton. It only shows
        // after the price and payment method steps.
        binding.paymentsView.setup(false, this)
        binding.paymentsView.setPaymentMethodsAdapters(this)
        refreshBuyButton()
        binding.buyWithPaymentMethod.setClickListener(this)
        binding.buyWithPaymentMethod.setType(BuyWithPaymentMethodView.ButtonMode.SM_TICKET)
        val hintTextView = binding.hintText
        val missingTravelerHint = offerItem.hintTextMissingTravelers
        // The hint is shown only when the item has a non-empty missing-travelers text.
        if (missingTravelerHint.isNullOrEmpty()){
            hintTextView.visibility = View.GONE
        } else {
            hintTextView.visibility = View.VISIBLE
            hintTextView.text = offerItem.hintTextMissingTravelers
        }
    }

    /**
     * Runs after every selection change. Logged-in users get state 5, enabled only if every
     * selected ticket is buyable; others get state 6. Because it always hides the total price and
     * payment methods, a changed selection needs a new price request.
     */
    private fun refreshBuyButton() {
        if (isLoggedIn()) {
            binding.buyWithPaymentMethod.setBuyButtonState(5)
            binding.buyWithPaymentMethod.setBuyButtonEnabled(allTicketsBuyable)
        } else {
            binding.buyWithPaymentMethod.setBuyButtonState(6)
        }
        binding.paymentsView.visibility = View.GONE
        binding.collectionsTotalPrice.visibility = View.GONE
    }

    /**
     * Builds "<payment title>: <method label> <detail text>", or returns null when there is no
     * method.
     */
    private fun buildPaymentLabel(pm: UserPaymentMethod?): String? {
        return if (pm != null) String.format(
            "%s: %s %s",
            getString(R.string.title_payment),
            getString(pm.getLabelResId()),
            pm.getDetailText()
        ) else null
    }

    /**
     * State 1 shows the method label on the button, and state 2 is used when no method is known.
     */
    private fun updateBuyButtonState(pm: UserPaymentMethod?) {
        if (pm != null) {
            binding.buyWithPaymentMethod.setBuyButtonState(
                1, buildPaymentLabel(
                    pm
                )
            )
        } else {
            binding.buyWithPaymentMethod.setBuyButtonState(2)
        }
    }

    /**
     * A back press first closes a visible payments view, otherwise it leaves the variant list. The
     * back handler is released in every case, so the next press goes to the host.
     */
    override fun handleBackPressed() {
        if (binding.paymentsView.visibility == View.VISIBLE) {
            binding.paymentsView.hide()
        } else if (binding.viewSwitcher.getDisplayedChild() == DisplayMode.TICKETS.ordinal) {
            setDisplayMode(DisplayMode.GROUPS)
        }
        mainCallback?.reset()
    }

    /**
     * Only value 1 releases the back handler; other values are ignored.
     */
    override fun onValue(index: Int) {
        if (index == 1) {
            mainCallback?.reset()
        }
    }

    /**
     * Action 0 requires the fingerprint dialog when no PIN is stored and continues checkout from
     * its callback, ignoring the message. Otherwise checkout continues directly. Unlisted ids do
     * nothing.
     */
    override fun onAction(itemId: Int) {
        when (itemId) {
            0 -> {
                if (storedPin.isNullOrEmpty()
                ) {
                    FingerprintHandler.showFingerprintDialog(
                        activity
                    ) { message -> continueCheckout() }
                } else {
                    continueCheckout()
                }
            }

            6 -> showPinLogin()
            2 -> {
                resetPaymentSelection()
            }

            11 -> requestPriceInfo()
            4 -> showFragment(PaymentMethodFragment())
        }
    }

    override fun onProcessResult(processName: String?) {
        // The pending failure is read once, before branching, and each branch treats a non-null
        // value as failure of its process.
        val failReason = ProcessDataHandler.consumePendingMessage()
        when (processName) {
            "web.SachsenPriceInfoProzess" -> {
                if (failReason!=null) {
                    UrlOpener.ErrorDialogs.showErrorFromResult(
                        PaymentRequest.Builder().setContext(activity).setDescription(processName)
                            .setToken(failReason.message).build())
                } else {
                    val sachsenPriceInfoResponse = ProcessDataHandler.getPriceInfoOffers()
                    // Throws if the response has no tickets. The string is kept as-is and later
                    // sent with the purchase.
                    ticketsToPurchase = sachsenPriceInfoResponse.tickets!!
                    binding.collectionsTotalPrice.visibility = View.VISIBLE
                    // Example: offers priced "12,50" and "3,00" show the total-price label
                    // followed by 15.50 Euro.
                    binding.collectionsTotalPrice.text =
                        (getString(R.string.lbl_total_price) + ' ' + sachsenPriceInfoResponse.offers?.let { sumPrices(it) }
                                + " Euro")
                    // Payment methods are loaded only after a successful price, so the buy
                    // button's payment label follows the price.
                    requestPaymentMethods()
                }
            }
            "web.FetchPaymentMethodsUnifiedProcess" -> {
                onPaymentMethodsLoaded(failReason)
            }
            "generic.ChangeUserDataProcess" -> {
                // The user data change result leads straight to passenger collection and then the
                // purchase.
                collectPassengerData()

            }
            "generic.SachsenPurchaseProcess", "logpay.LogpayPspDataConfirmProcess" -> {
                if (failReason != null) {
                    UrlOpener.ErrorDialogs.showErrorFromResult(
                        PaymentRequest.Builder()
                            .setContext(activity)
                            .setDescription(processName)
                            .setToken(failReason.message)
                            .build())
                } else {
                    // The URL is consumed for both process names, but only a purchase result with
                    // a present URL opens the dialog. A confirm result, or a purchase without URL,
                    // opens the purchased tickets screen.
                    val stringExtra = ProcessDataHandler.consumePspUrl()
                    if (processName == "generic.SachsenPurchaseProcess" && StringUtils2.isPresent(stringExtra)) {

                        // The dialog reports a pay id and a status. sendPspData forwards them, and
                        // its result returns here as the confirm process.
                        ThreeDsDialog(
                            stringExtra
                        ) { payId, result ->
                            sendPspData(
                                payId, result
                            )
                        }.show(childFragmentManager, "3ds")

                    } else {
                        navigator?.openById(R.id.btn_GekaufteTickets)
                    }
                }
            }
        }
    }

    /**
     * Builds traveler index to required information from the personal-data tickets. Example: a
     * ticket with mainTraveler 1 and forTravelers [1, 2] yields 1 to the main-traveler info and 2
     * to the additional-traveler info. A later ticket overwrites an earlier entry for the same
     * traveler.
     */
    private fun collectPassengerData() {

        // collect all tickets that require identification data
        val personalDataTickets = groupAdapter.getUniqueTickets().filter { it.requiresPersonalData }

        // map traveler index -> required information
        val requiredInformationMap = mutableMapOf<Int, RequiredInfo>()
        for (t: Ticket in personalDataTickets) {
            val owner = t.mainTraveler
            for (traveler in t.forTravelers) {
                val traveler1 = traveler.toInt()
                if (traveler1 == owner) {
                    if (t.requiredInformationMainTraveler != null) {
                        requiredInformationMap[traveler1] = t.requiredInformationMainTraveler
                    }
                } else {
                    if (t.requiredInformationAdditionalTravelers != null) {
                        requiredInformationMap[traveler1] = t.requiredInformationAdditionalTravelers
                    }
                }
            }
        }
        val userData = ProcessDataHandler.getUserData()

        // show the in-app dialog if the user has no name, or if data for travelers other than
        // traveler 1 is required and more than one passenger travels
        val showInAppPassengerDialog =
            userData.firstName.isNullOrEmpty() && userData.name.isNullOrEmpty() ||
                    ((requiredInformationMap.size > 1 || requiredInformationMap.any { it.key != 1 }) &&
                    mPassCount > 1)

        // sort by traveler index
        val requiredInformationMapSorted = requiredInformationMap.toSortedMap(compareBy<Int> { it })

        if (showInAppPassengerDialog) {
            val dialog = PassengerDetailsDialog(requireContext(),
                                                personalDataTickets,
                                                requiredInformationMapSorted, passengerDetailsCompleteListener = object : JsonResultCallback {
                    override fun onResult(passengerData: JsonObject) {
                        submitPassengerJson(passengerData)
                    }

                })
            dialog.show()
            // The window size is set after show so the dialog fills the screen.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            // Without the dialog, only the stored user is sent, as passenger 0.
            submitPassengerJson(buildPassengerData(userData))
        }
    }

    /**
     * Filled only by a successful price result. A purchase before that throws on access.
     */
    private lateinit var ticketsToPurchase: String

    fun requestPaymentMethods() {
        TaskLauncher.launch(TicketRequests.unifiedPaymentMethods(this).build())
    }

    /**
     * Sends {"ticketCollection":{"tickets":[...]}} inside a <tickets> element. "&" is replaced
     * first so the ampersands added by the later replacements are not escaped again; for example
     * a<b&c becomes a&lt;b&amp;c.
     */
    private fun requestPriceInfo() {
        // the tickets are sent as JSON embedded in a <tickets> element
        val ticketCollection = JsonObject()
        val gson = GsonBuilder().create()
        ticketCollection.add("tickets", gson.toJsonTree(groupAdapter.getUniqueTickets()))
        val requestContainer = JsonObject()
        requestContainer.add("ticketCollection", ticketCollection)
        val requestData = requestContainer.toString()

        val requestXML = requestData
            // escape ampersands and angle brackets
            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

        TaskLauncher.launch(
            RequestConfig.Builder().setListener(this).setTitle("web.SachsenPriceInfoProzess")
                .setText(getPinOrScode()).setMessage("<tickets>$requestXML</tickets>").build()
        )
    }

    /**
     * The empty message with hint getUserData starts the change process whose result, handled in
     * onProcessResult, triggers collectPassengerData.
     */
    private fun requestUserDataChange() {
        TaskLauncher.launch(RequestConfig.Builder().setListener(this).setTitle("generic.ChangeUserDataProcess")
            .setMessage("")
            .setHint("getUserData").setText(getPinOrScode()).build())
    }

     /**
      * Also true when no ticket is selected, because all on an empty list gives true.
      */
     val allTicketsBuyable: Boolean
        /**
         * Returns `true` if all tickets are buyable.
         */
        get() = groupAdapter.getUniqueTickets().all { obj: Ticket -> obj.buyable }

    /**
     * False when no ticket is selected.
     */
    private val hasPersonalDataTickets: Boolean
        get() = groupAdapter.getUniqueTickets().filter { obj: Ticket -> obj.requiresPersonalData }.isNotEmpty()

    /**
     * Registers this fragment as back handler so the next back press passes through
     * handleBackPressed.
     */
    private fun resetPaymentSelection() {
        binding.paymentsView.hide()
        mainCallback?.setBackHandler(this)
    }

    /**
     * A chosen method replaces the stored one. The view is hidden and the back handler released
     * first.
     */
    override fun onResult(result: UserPaymentMethod?) {
        binding.paymentsView.hide()
        mainCallback?.reset()
        if (result != null) {
            selectedPaymentMethod = result
        }
        // A null result keeps the earlier method. If none was ever set, the button shows no
        // method.
        updateBuyButtonState(if (::selectedPaymentMethod.isInitialized) selectedPaymentMethod else null)
    }

    /**
     * Shows the allowed variants of one group in the second view and switches to it. The adapter
     * gets groupIndex, and the list is scrolled to that position.
     */
    fun selectGroup(selectedGroup: Group, groupIndex: Int) {
        val tickets = mSelectionsByGroup[selectedGroup.groupId]!!
        ticketVariantsBinding.ticketsList.setLayoutManager(
            androidx.recyclerview.widget.LinearLayoutManager(
                getContext(), androidx.recyclerview.widget.RecyclerView.VERTICAL, false
            )
        )
        // only the valid ticket collections of the group
        val singleTickets = selectedGroup.ticketCollections.filter { tickets.contains(it.index) }
        val adapter = TicketVariantAdapter(singleTickets, object : TicketVariantAdapter.OnVariantSelectListener {
            override fun onVariantSelected(item: List<Ticket>, index: Int) {
                // Reselecting the current variant changes nothing; either way the view returns to
                // the groups list.
                if (index != groupAdapter.getSelectedIndex(selectedGroup)) {
                    groupAdapter.setSelectedIndex(selectedGroup, index)
                    binding.offersList.setAdapter(groupAdapter)
                    refreshBuyButton()
                }
                setDisplayMode(DisplayMode.GROUPS)
            }
        }, groupIndex)
        ticketVariantsBinding.ticketsList.setAdapter(adapter)
        // Puts a line break before each " bis " in the group name.
        ticketVariantsBinding.dialogFrom.text = selectedGroup.name?.replace(" bis ", "\nbis ")
        ticketVariantsBinding.ticketsList.scrollToPosition(groupIndex)
        setDisplayMode(DisplayMode.TICKETS)
    }

    /**
     * A failure shows an error, and code 10 also goes back once the error is dismissed. Success
     * with no methods gives state 2, otherwise the first method is selected and shown. Without
     * failure and without config data nothing happens.
     */
    private fun onPaymentMethodsLoaded(pendingFailReceiver: ProcessResult?) {
        val configData = ProcessDataHandler.getDefaultResponse()
        // Render list of payment methods.
        if (pendingFailReceiver == null && configData != null) {
            val paymentMethods = configData.logPayMethods
            binding.paymentsView.setPaymentMethods(paymentMethods)
            if (paymentMethods.isEmpty()) {
                // no payment method is available
                binding.buyWithPaymentMethod.setBuyButtonState(2)
            } else {
                // select the first payment method
                selectedPaymentMethod = paymentMethods[0]
                binding.buyWithPaymentMethod.setBuyButtonState(
                    1, buildPaymentLabel(
                        selectedPaymentMethod
                    )
                )
            }
        } else if (pendingFailReceiver != null) {
            UrlOpener.ErrorDialogs.showErrorFromResult(
                PaymentRequest.Builder().setContext(activity).setDescription("web.FetchPaymentMethodsUnifiedProcess")
                    .setToken(pendingFailReceiver.message).setHandler(object : NoOpCallback() {
                        override fun onDismiss() {
                            val l = mainCallback
                            if (l != null && pendingFailReceiver.code == 10) {
                                l.onBackPressed()
                            }
                        }
                    }).build())
        }
    }


    /**
     * With personal-data tickets, the purchase waits for the user data change and passenger
     * collection; otherwise it is submitted at once with an empty passenger string.
     */
    fun continueCheckout() {
        if (hasPersonalDataTickets) {
            requestUserDataChange()
        } else {
            submitPassengerJson()
        }
    }

    /**
     * Returns {"passengers":[...]} with one passenger, index 0. The age field holds the formatted
     * birth date, or "" if none is stored.
     */
    private fun buildPassengerData(userData: PersonalData): JsonObject {
        val passengerData: MutableList<Passenger> = ArrayList()
        var age = ""
        if (userData.getBirthDate() != null) {
            val calendar = Calendar.getInstance()
            calendar.time = userData.getBirthDate()
            age = DateUtil.formatDate(calendar)
        }

        passengerData.add(Passenger(0, userData.firstName, userData.name, age))

        val jsonParser = JsonObject()
        val gson = GsonBuilder().create()
        jsonParser.add("passengers", gson.toJsonTree(passengerData))

        return jsonParser
    }

    /**
     * Commas are read as decimal points and null prices skipped, e.g. "12,50" and "3" give 15.50.
     * BigDecimal keeps exact cents, toPlainString avoids exponent notation, and a price that is
     * not a number throws.
     */
    private fun sumPrices(offers: List<PriceResponse>): String {
        var total = BigDecimal(0)
        for (priceInfo in offers) {
            priceInfo.preis?.let {
                total = total.add(BigDecimal(it.replace(",", ".")))
            }
        }
        return total.toPlainString()
    }

    /**
     * Submits the request to the backend
     */
    private fun submitPassengerJson(passengerData: JsonObject? = null) {
        // Needs both selectedPaymentMethod and ticketsToPurchase set; a null passengerData is sent
        // as an empty string.
        PurchaseRequestBuilder.startSachsenPurchase(this, selectedPaymentMethod, ticketsToPurchase, getPinOrScode(),
                           passengerData?.toString() ?: "")
    }

    /**
     * TICKETS registers the back handler so back returns to the groups; GROUPS releases it.
     */
    private fun setDisplayMode(mode: DisplayMode) {
        binding.viewSwitcher.displayedChild = mode.ordinal
        if (mode == DisplayMode.TICKETS) {
            mainCallback?.setBackHandler(this)
        } else {
            mainCallback?.reset()
        }
    }

    private fun sendPspData(txId: String, status: ThreeDsStatus) {
        val cfg = RequestConfig.Builder().setListener(this).setTitle("logpay.LogpayPspDataConfirmProcess")
        // Builds <pspData><status>…</status><payId>…</payId></pspData>, where the status is the
        // ThreeDsStatus string form and the pay id is inserted as given.
        val message = "<pspData>" + "<status>" + status + "</status>" + "<payId>" + txId + "</payId>" + "</pspData>"
        cfg.setMessage(message)
        cfg.setText(getPinOrScode())
        TaskLauncher.launch(cfg.build())
    }

    companion object {
        /**
         * The bundle keys must match those read in onCreate; groups, selection and offerItem must
         * be Serializable.
         */
        fun newInstance(
            groups: ArrayList<Group>, selection: Selection, offerItem: Item, passCount: Int,
        ): TicketCollectionsFragment {
            val frag = TicketCollectionsFragment()
            val args = Bundle()
            args.putSerializable("groups", groups)
            args.putSerializable("selection", selection)
            args.putSerializable("offerItem", offerItem)
            args.putInt("pass_count", passCount)
            frag.arguments = args
            return frag
        }
    }
}
