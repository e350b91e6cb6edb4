/*
 * Shows the offers from a JSON price-menu response as a list and opens the ticket choices for a
 * tapped offer. newInstance stores the JSON and the pass count in the arguments, and onCreate
 * reads them back. onViewCreated parses the JSON into ParamsMenu, finds the offer selection and
 * its group, and then fills the list or shows the other flipper page. Both click handlers work on
 * the same parsed response and selection captured in onViewCreated.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.Gson
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import unnamed.FragmentOffersOverviewBinding
import de.norlalin.htd.android.lib.sachsen.model.GroupType
import de.norlalin.htd.android.lib.sachsen.model.Item
import de.norlalin.htd.android.lib.sachsen.model.ParamsMenu
import de.norlalin.htd.android.lib.sachsen.model.Ticket

class OffersOverviewFragment : BaseTicketFragment() {

    private lateinit var offersResponse: String
    private var passCount: Int = 0
    private val binding: FragmentOffersOverviewBinding by viewBinding(FragmentOffersOverviewBinding::bind)

    companion object Factory {
        // offersResponse is lateinit and only set from these arguments, so the fragment has to be
        // created here. Without the arguments, its first read in onViewCreated throws.
        fun newInstance(offersResponse: String, passCount: Int): OffersOverviewFragment {
            val frag = OffersOverviewFragment()
            val args = Bundle()
            frag.arguments = args

            // The Bundle is already attached, so filling it after setting arguments still reaches
            // the fragment.
            args.putString("offers_response", offersResponse)
            args.putInt("pass_count", passCount)
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            offersResponse = it.getString("offers_response")!!
            passCount = it.getInt("pass_count")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offers_overview, container, false)
    }

    override fun onResume() {
        super.onResume()
        updateTitle(getString(R.string.lbl_price_info))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gson = Gson()
        val ticketResponse = gson.fromJson(offersResponse, ParamsMenu::class.java)

        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The offers come from the group whose groupId matches the offerReference of the selection
        // bound to "SACHSENMOBIL_ANGEBOT".
        val tariffSelection = ticketResponse.selections.find { it.binding == "SACHSENMOBIL_ANGEBOT"}
        val group = ticketResponse.groups.find { it.groupId == tariffSelection?.offerReference }
        if (group != null && group.items.isNotEmpty()) {
            // Flipper child 0 holds the list. Child 1 is shown when no group matches or the group
            // has no items.
            binding.viewFlipper.displayedChild = 0
            binding.recyclerView.adapter = OfferAdapter(group.items, object :
                OfferAdapter.OfferClickListener {
                override fun onOfferSelected(item: Item) {
                    if (tariffSelection != null) {
                        val ticketGroups =
                            ticketResponse.groups.filter { it.groupType == GroupType.Ticket.toString() }
                        if (ticketGroups.isNotEmpty())
                            showFragment(
                                TicketCollectionsFragment.newInstance(
                                    ArrayList(ticketGroups),
                                    tariffSelection,
                                    item,
                                    passCount
                                )
                            )
                    }
                }

                override fun onOfferInfoSelected(item: Item) {
                    val ticketGroups =
                        ticketResponse.groups.filter { it.groupType == GroupType.Ticket.toString() }
                    val tickets = mutableListOf<Ticket>()
                    for (group in ticketGroups) {
                        // defaultValidSelection holds one entry for each group listed in the
                        // tariff selection. Each entry is a 1-based position in that group's
                        // ticketCollections, and 0 means none. Example: groups [A, B] with
                        // selection [2, 0] take A's second collection and skip B.
                        val index = item.defaultValidSelection
                        if(index != null){
                            // indexOf gives -1 for a ticket group that the selection does not
                            // list, so that group is skipped.
                            val ticketGroupIndex =
                                tariffSelection!!.groups.indexOf(group.groupId)
                            if (group.ticketCollections.isNotEmpty() && ticketGroupIndex != -1 && index[ticketGroupIndex].toInt() > 0) {
                                val ticketCollection =
                                    group.ticketCollections[index[ticketGroupIndex].toInt() - 1]
                                if (ticketCollection.tickets.isNotEmpty()) {
                                    for (ticket in ticketCollection.tickets) {
                                        tickets.add(ticket)
                                    }
                                }
                            }
                        }
                    }
                    // The dialog opens only if at least one ticket was collected.
                    if (tickets.isNotEmpty()) {
                        MessageDialogs.showTicketList(requireContext(), tickets)
                    }
                }
            })
        } else {
            binding.viewFlipper.displayedChild = 1
        }
    }


    override fun getScreenTag(): String {
        return "SmOffersOverview"
    }

}
