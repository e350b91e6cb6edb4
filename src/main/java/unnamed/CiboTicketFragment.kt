/*
 * Shows a trip ticket built from a Ticket and its CheckInData, plus a counter of time elapsed
 * since the ticket's validFrom moment. onViewCreated fills the views, checks device time and sets
 * startTime; when automatic time is not confirmed, an SntpSyncTask is started with this fragment
 * as its TimeStatusListener, and onTimeCheckResult starts the timer. Each tick redraws from the
 * wall clock, so cancelling in onPause and restarting in onResume loses no count, and
 * timeCheckPassed gates both the restart and the redraw.
 */
package unnamed

import net.belteria.cibo.CheckInData
import net.belteria.cibo.Ticket

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import java.util.Calendar

class CiboTicketFragment(private val ticket: Ticket, private val checkInData: CheckInData) : BaseTicketFragment(), TimeStatusListener {

    private val binding by viewBinding(TripTicketBinding::bind)
    private var startTime = Calendar.getInstance()

    private var timeCheckPassed = false
    /**
     * Length of the counted window: once more than 120 seconds have passed since startTime, the
     * counter freezes at 02:00.
     */
    private val validityMinutes = 2

    /**
     * Runs 180 ticks, one per second, and ignores the remaining time it reports; onFinish does
     * nothing, so the display stops changing when the ticking ends.
     */
    private val countDownTimer = object : CountDownTimer(30000 * 6, 1000) {
        override fun onFinish() {
        }

        override fun onTick(millisUntilFinished: Long) {
            updateCountdown()
        }
    }

    fun showTicket() {
        ticket.qrCode?.let { showQrCode(it) }

        binding.testLabel.visibility = when (AccountKeys.isProductionMode()) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        binding.textPassengers.text = checkInData.formatTravellers(requireContext())
        binding.textClass.text =
                if (checkInData.firstClass) getString(R.string.text_first_class) else getString(R.string.text_second_class)

        binding.textStop.text = checkInData.stop.name
        val calendar = DateUtil.parseXmlDate(ticket.validFrom)
        binding.textDate.text = DateUtil.formatDateTime(calendar)
        binding.textTripId.text = ticket.tripId
        binding.textCm.text = ticket.holder
        if (StringUtils2.isNotEmpty(ticket.dob)) {
            binding.dobContainer.visibility = View.VISIBLE
            val dobCalendar = DateUtil.parseXmlDate(ticket.dob)
            binding.textDob.text = DateUtil.formatDate(dobCalendar)
        }
    }

    /**
     * Returns true only when automatic time reads 1 and airplane mode does not read 1; a missing
     * setting leaves the result false, and a false result also launches the SntpSyncTask.
     */
    fun verifyDeviceTime(): Boolean {
        var automaticTimeEnabled = false
        // Automatic time must be on and airplane mode off
        try {
            automaticTimeEnabled = Settings.System.getInt(requireContext().contentResolver, Settings.Global.AUTO_TIME) == 1 &&
                    Settings.System.getInt(requireContext().contentResolver, Settings.Global.AIRPLANE_MODE_ON) != 1
        } catch (e: Settings.SettingNotFoundException) {
        }

        if (!automaticTimeEnabled) {
            try {
                SntpSyncTask(this).execute()
                AppLog.info(screenTag, "response: $automaticTimeEnabled")
            } catch (ex: Exception) {
                AppLog.errorWithThrowable(screenTag, "Unexpected error: ", ex)
            }
        }

        return automaticTimeEnabled
    }

    override fun onTimeCheckResult(timeCheckPassed: Boolean) {
        this.timeCheckPassed = timeCheckPassed

        if (!timeCheckPassed) {
            binding.tvCountDown.setTextColor(Color.RED)
        }

        countDownTimer.start()
    }

    fun updateCountdown() {
        // Without a passed time check ticks change nothing, so the counter keeps its last text.
        if (!timeCheckPassed) return

        var isFinished = false

        val seconds = try {
            val now = Calendar.getInstance()
            val milliseconds = now.timeInMillis - startTime.timeInMillis

            ((milliseconds) / 1000)
        } catch (e: Exception) {
            isFinished = false
            0L
        }

        // Strictly greater: at exactly 120 s the counter shows 02:00 but is not marked finished or
        // animated.
        if (seconds > validityMinutes * 60) {
            isFinished = true
        }

        // Example: 75 000 ms elapsed gives 75 s, so minutes 1 and second 15, shown as 01:15.
        var minutes = seconds.toInt() / 60
        var second = seconds.toInt() - (minutes * 60)

        if (isFinished) {
            minutes = validityMinutes
            second = 0
        }

        // A startTime in the future makes the values negative; for -65 s integer division gives
        // minutes -1 and second -5, and both clamps turn this into 00:00.
        if (second < 0) {
            second = 0
        }

        if (minutes < 0) {
            minutes = 0
        }

        val minutesStr = PhoneNumberUtils.padLeft(minutes, 2)
        val secondsStr = PhoneNumberUtils.padLeft(second, 2)

        val time = "$minutesStr:$secondsStr"

        // verifiy we still exist
        if (context != null) {
            binding.tvCountDown.text = time
        }

        if (isFinished) {
            // verifiy we still exist
            if (context != null) {
                binding.tvCountDown.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.in_animation))
            }
        }
    }

    fun showQrCode(base64String: String) {
        val decodedString = Base64.decode(base64String, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        binding.imageBarcode.setImageBitmap(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.trip_ticket, container, false)
    }

    override fun onPause() {
        super.onPause()

        countDownTimer.cancel()
    }

    override fun onResume() {
        super.onResume()

        if (timeCheckPassed) {
            countDownTimer.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showTicket()
        LogoLoader(context, binding.regionLogo).loadLogoAsync()

        // Stored before onResume runs, so on first display the timer starts there when the
        // automatic check passed; otherwise it starts only through onTimeCheckResult.
        timeCheckPassed = verifyDeviceTime()

        binding.tvCountDown.visibility = View.VISIBLE
        binding.tvCountDown.text = "00:00"
        // The counter measures time since the ticket became valid, not since the screen opened.
        startTime = DateUtil.parseXmlDate(ticket.validFrom)


        if (!timeCheckPassed) {
            binding.tvCountDown.setTextColor(Color.RED)
        }

        binding.etarifLogo.setImageResource(getEtariffLogoRes())
    }

    override fun getScreenTag(): String {
        return "CiBo Ticket"
    }
}
