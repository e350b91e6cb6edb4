/*
 * Builds a selection menu for a connection (Verbindung) passed in the arguments, then sends the
 * user's choices to fetch offers. onCreate parses the menu parameters, onViewCreated adds one
 * SelectionView per selection, or one per passenger for iterable ones, and records them in
 * selectionViews. A search click turns those views back into a request, and onProcessResult shows
 * an error dialog or opens the offers overview. Without parameters, no views are built and search
 * sends nothing.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.ausk.Verbindung
import de.norlalin.htd.android.lib.sachsen.model.ParamsMenu
import de.norlalin.htd.android.lib.sachsen.model.Selection
import de.norlalin.htd.android.lib.sachsen.ui.SelectionView

class SachsenMenuFragment : BaseTicketFragment(), ProcessResultListener {

    /**
     * Set only when ppeParameters is non-blank. Both buildSelectionViews and fetchOffers check
     * isInitialized before use.
     */
    private lateinit var paramsMenu: ParamsMenu
    /**
     * newInstance supplies both arguments. onCreate reads verbindung right after filling it from
     * them, so the fragment expects to be created through newInstance.
     */
    lateinit var verbindung: Verbindung
    private val binding: SectionButtonBinding by viewBinding(SectionButtonBinding::bind)
    /**
     * Maps each menu selection to the views built for it. HashMap iteration order is not the menu
     * order, so the request's selections array may be ordered differently.
     */
    private val selectionViews: HashMap<Selection, ArrayList<SelectionView>> = HashMap()
    /**
     * Defaults to 1 but is overwritten from the arguments. Bundle.getInt returns 0 when the key is
     * missing, which would build no views for iterable selections.
     */
    private var passengerCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            verbindung = args.getSerializable(getVerbindungKey()) as Verbindung
            passengerCount = args.getInt(getPassengerCountKey())
        }

        val conn = verbindung.ppeParameters
        // paramsMenu is parsed only when ppeParameters has content, so building the views and
        // fetching offers both skip their work when it is absent.
        if(!conn.isNullOrBlank())
            paramsMenu = Gson().fromJson(verbindung.ppeParameters,ParamsMenu::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sachsen_menu, container, false)
    }

    override fun onResume() {
        super.onResume()
        this.updateTitle(getString(R.string.menu_VBA))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nextButton.setBrandedBackgroundTint(resources.getColor(R.color.hintGreen))
        binding.nextButton.setOnClickListener { onSearchClicked(it) }
        buildSelectionViews()
    }

    private fun fetchOffers() {
        if (!::paramsMenu.isInitialized) return
        // The request JSON copies the menu's outputBindings, rawSelections and rawGroups as they
        // are, and adds the user's selections below.
        val ppeParams = JsonObject()

        val gson = GsonBuilder().create()

        ppeParams.add("outputBindings", gson.toJsonTree(paramsMenu.outputBindings))
        ppeParams.add("rawSelections", gson.toJsonTree(paramsMenu.rawSelections))
        ppeParams.add("rawGroups", gson.toJsonTree(paramsMenu.rawGroups))

        val selectionArr = JsonArray()
        for ((selection, views) in selectionViews) {
            // iterable selections are repeated once per passenger
            if (selection.toIterate) {
                // This changes the shared Selection object before it is serialized. For example, 3
                // passengers give numberIterations = 3.
                selection.numberIterations = passengerCount
            }
            val mappedSelection = gson.toJsonTree(selection).asJsonObject
            // The tree is a copy, so removing the menu-definition fields changes only the request,
            // not the Selection object.
            mappedSelection.remove("groups")
            mappedSelection.remove("validSelections")
            mappedSelection.remove("defaultSelection")

            val userSelections = JsonArray()
            for (selectionView in views) {
                // Each view's JsonArray is flattened into one list. For example, two passenger
                // views with one choice each give two entries.
                userSelections.addAll(selectionView.getUserSelections())
            }

            mappedSelection.add("selections", userSelections)

            selectionArr.add(mappedSelection)
        }
        ppeParams.add("selections", selectionArr)

        // The compact JSON and the raw connection string are wrapped in XML-style tags without
        // escaping, and the full body is logged next.
        val paramsJson = "<ppeParameters>"+ppeParams+"</ppeParameters><ppeJsonConnection>"+verbindung.ppeJsonConnection+"</ppeJsonConnection>"
        AppLog.info("result", paramsJson)

        TaskLauncher.launch(
            RequestConfig.Builder()
                .setListener(this)
                .setTitle(PROCESS_FETCH_OFFERS)
                .setMessage(paramsJson)
                .build()
        )
    }

    private fun buildSelectionViews() {
        if (!::paramsMenu.isInitialized) return

        for (selection in paramsMenu.selections) {
            val viewSel: ArrayList<SelectionView> = ArrayList()

            if (selection.toIterate) {
                // create a separate section for each passenger
                for (i in 1..passengerCount) {
                    // i is the 1-based passenger number each section is built for.
                    val view = SelectionView(requireContext(), selection, paramsMenu.groups, i)
                    viewSel.add(view)

                    // Views go into sectionContainer in menu order, even though the map loses that
                    // order.
                    binding.sectionContainer.addView(view)
                }
            } else {
                val view = SelectionView(requireContext(), selection, paramsMenu.groups, 1)
                viewSel.add(view)

                binding.sectionContainer.addView(view)
            }

            selectionViews.put(selection, viewSel)
        }
    }

    override fun onProcessResult(processId: String?) {

        val result = ProcessDataHandler.consumePendingMessage()
        // A blank pending message is ignored, and handling falls through to the offer data.
        if(result != null && !result.message.isBlank()) {
            // show the pending error message
            UrlOpener.ErrorDialogs.showErrorFromResult(
                PaymentRequest.Builder()
                    .setToken(result.message)
                    .setContext(context)
                    .build()
            )
            return
        }

        val offerData = ProcessDataHandler.getSachsenOffers()

        // The offer data is parsed only to check for emptiness. No-results is shown only when
        // groups are missing or empty and an errorMessage is present; otherwise the raw offer
        // string goes on.
        val paramsOffer = Gson().fromJson(offerData, ParamsMenu::class.java)
        if(paramsOffer.groups.isNullOrEmpty() && !paramsOffer.errorMessage.isNullOrEmpty()) {
            // no groups returned: report that there are no results
            UrlOpener.ErrorDialogs.showErrorFromResult(
                PaymentRequest.Builder()
                    .setContext(activity)
                    .setDescription(processId)
                    .setToken(getString(R.string.err_keine_Ergebnisse))
                    .build()
            )
            return
        }

        // The overview receives the unparsed offer string and the same passenger count.
        val fragment = OffersOverviewFragment.newInstance(offerData, passengerCount)
        showFragment(fragment)
    }

    override fun getScreenTag(): String = "PPEMenuFragment"

    fun onSearchClicked(clicked: View) {
        fetchOffers()
    }

    companion object {
        private const val ARG_VERBINDUNG = "verbindung"
        private const val ARG_PASSENGER_COUNT = "passengerCount"

        const val PROCESS_FETCH_OFFERS = "web.FetchSachsenOffersProcess"

        /**
         * These accessors give callers the private argument keys, which onCreate reads with the
         * same accessors.
         */
        fun getVerbindungKey(): String {
            return ARG_VERBINDUNG
        }
        fun getPassengerCountKey(): String {
            return ARG_PASSENGER_COUNT
        }

        /**
         * Packs the connection as Serializable and the passenger count into the arguments that
         * onCreate later reads.
         */
        fun newInstance(verb: Verbindung,passengerCount: Int): SachsenMenuFragment {
            val args = Bundle()
            args.putSerializable(getVerbindungKey(), verb)
            args.putInt(getPassengerCountKey(), passengerCount)
            val fragment = SachsenMenuFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
