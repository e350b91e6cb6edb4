/*
 * Shows the check-out summary of a trip (date range, start, end, preliminary price, passengers,
 * class) and the tickets of the last day. The data comes from the constructor, or from
 * CheckInManager in onCreate. If either part is missing there, a listener registered with
 * CheckInManager fills both parts on check-out and redraws when a view exists. onViewCreated
 * prepares the list and calls updateSummary and loadRecentBookings. onDestroyView resets
 * CheckInManager, and onDestroy unregisters the listener.
 */
package unnamed

import net.belteria.cibo.CheckInData
import net.belteria.cibo.Ticket
import net.belteria.cibo.CheckOutData
import net.belteria.cibo.CheckInService
import net.belteria.cibo.Error
import net.belteria.cibo.Notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import by.kirich1409.viewbindingdelegate.viewBinding

import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.databinding.FragmentCiboCheckoutSummaryBinding

import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fragment showing the CiBo check-out summary and the recent trips.
 */
class PassengerTicketFragment(
    private var summary: CheckOutData? = null,
    private var checkIn: CheckInData? = null
) : BaseTicketFragment() {

    /**
     * The delegate binds to the fragment's current view, so binding is only usable while a view
     * exists; hence the view != null checks before async updates.
     */
    private val binding by viewBinding(FragmentCiboCheckoutSummaryBinding::bind)

    /**
     * Only the check-out event is handled; every other CheckInService event is ignored.
     */
    private val checkoutListener = object : CheckInService.CheckInListener {
        override fun onCheckOutFailed(error: Error) = Unit
        override fun onDidLogout() = Unit
        override fun onDidLogin() = Unit
        override fun onLoginFailed(error: Error) = Unit
        override fun onDidCheckIn(forRequest: CheckInData, ticket: Ticket) = Unit
        override fun onCheckInFailed(error: Error) = Unit
        override fun onDisplayNotification(notification: Notification) = Unit
        override fun onDidCheckOut(data: CheckOutData, checkInData: CheckInData) {
            setCheckIn(checkInData)
            setSummary(data)
            // The data is stored even without a view, so a later onViewCreated still draws it
            // through updateSummary.
            if (view != null) updateSummary()
        }
    }

    override fun getScreenTag(): String {
        return "CiBo Ticket"
    }

    fun setCheckIn(checkIn: CheckInData?) {
        this.checkIn = checkIn
    }

    fun setSummary(summary: CheckOutData?) {
        this.summary = summary
    }

    /**
     * Each part is drawn only if it is set. The progress indicator is hidden only when a summary
     * exists, so without one it stays visible.
     */
    fun updateSummary() {
        summary?.let { summary ->
            binding.layoutSummary.visibility = TextView.VISIBLE
            binding.progress.visibility = TextView.GONE

            // Both times are parsed by DateUtil and then combined into a single interval text for
            // the date line.
            val fromDate = DateUtil.parseXmlDate(summary.checkInTime)
            val toDate = DateUtil.parseXmlDate(summary.checkOutTime)

            "${getString(R.string.lbl_date)}: ${DateUtil.formatDateInterval(fromDate, toDate)}".also {
                binding.textDate.text = it
            }

            "${getString(R.string.title_Start)}: ${summary.origin.name}".also {
                binding.textStart.text = it
            }

            "${getString(R.string.lbl_end)}: ${summary.destination?.name}".also {
                binding.textEnd.text = it
            }

            // A fixed German currency format is used regardless of the device locale, so a price
            // of 3.5 shows as "3,50 €".
            val priceFormat = NumberFormat.getCurrencyInstance(Locale.GERMANY)

            "${getString(R.string.text_preliminary_price)}: ${priceFormat.format(summary.price)}".also {
                binding.textPrice.text = it
            }
        }

        checkIn?.let { checkIn ->
            "${getString(R.string.lbl_passenger)}: ${
                checkIn.formatTravellers(requireContext())
            }".also {
                binding.textPassengers.text = it
            }
            binding.textClass.text = checkIn.formatFirstClass(requireContext())
        }
    }

    /*
     * Display recent bookings
     */
    fun loadRecentBookings() {

        // The window runs from the same clock time one day earlier up to now. currDateStr must be
        // formatted before add() moves the Calendar back.
        val currDate = Calendar.getInstance()
        val currDateStr = DateUtil.formatIsoDateTimeT(currDate)
        currDate.add(Calendar.DAY_OF_YEAR, -1)
        val fromDateStr = DateUtil.formatIsoDateTimeT(currDate)
        val checkInService = CheckInManager.getSession()
        // If there is no session, nothing is requested and no error is shown. The arguments 0 and
        // 100 are passed unchanged to getMyTickets.
        checkInService?.getMyTickets(fromDateStr, currDateStr, 0, 100) { ottu, error ->
            if (ottu?.isNotEmpty() == true) {

                val tripsList: MutableList<Ticket> = mutableListOf()
                // The check-in SDK in the build gives its tickets no trip status, so every ticket
                // of the window is listed.
                for (ottuTicket in ottu) {
                    tripsList.add(ottuTicket)
                }

                // The callback can arrive after the view is destroyed, so the list is only shown
                // while a view exists.
                if (tripsList.isNotEmpty() && view != null) {
                    binding.layoutRecentTrips.visibility = TextView.VISIBLE
                    binding.recyclerTrips.adapter = TripAdapter(tripsList)
                }
            }
            error?.let {
                // An error is shown even when tickets were also returned.
                UrlOpener.ErrorDialogs.showErrorMessage(context, it.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // without constructor arguments, take the data from the check-in manager
        if (checkIn == null && summary == null) {
            checkIn = CheckInManager.pendingCheckIn
            summary = CheckInManager.checkOutData
            if (checkIn == null || summary == null) {
                // Registered here and removed in onDestroy, so the listener lives as long as the
                // fragment instance.
                CheckInManager.addDelegate(checkoutListener)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation each time a view is created.
        CheckInManager.ensureCheckedIn()

        return inflater.inflate(R.layout.fragment_cibo_checkout_summary, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        CheckInManager.removeDelegate(checkoutListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Called on every view teardown, which happens before onDestroy removes the listener.
        CheckInManager.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown until updateSummary finds a summary.
        binding.progress.isVisible = true
        binding.layoutRecentTrips.isVisible = false

        binding.recyclerTrips.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerTrips.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // The layout manager and divider are set first, so the adapter that loadRecentBookings may
        // attach later has them ready.
        updateSummary()
        loadRecentBookings()
        binding.buttonHome.setOnClickListener {
            navigateHome(it)
        }
        binding.imageLogo.setImageResource(getEtariffLogoRes())
    }

    private fun navigateHome(view: View) {
        val appNavigator = navigator
        appNavigator?.openById(R.id.btn_Home)
    }

}
