/*
 * Specializes the booking status presenter for taxi bookings by keying on the code string before
 * the generic UsageStatus. Known taxi codes map to their own primary texts and colors, and any
 * other code falls back to the status-based base mapping. Error codes also get a critical icon and
 * an additional-text line. Cancellations choose their additional text from the sub reason.
 */
package de.talnolor.spf.ui

import de.talnolor.spf.R
import de.talnolor.spf.service.UsageStatus

class TaxiBookingStatusPresenter(view: BookingStatusView) : BookingStatusPresenter(view) {

    /**
     * Both branches give the same color, so every code, null included, tints the additional text
     * with the medium color.
     */
    override fun colorForStatus(code: String?): Int = when (code) {
        "NETWORK_ERROR" -> R.color.haf_booking_state_medium
        else -> R.color.haf_booking_state_medium
    }

    /**
     * A null code defers to the base, which gives 0. For CANCELED, sub is the error message passed
     * by bind, and an unknown or null reason gives 0, so no additional text is shown.
     */
    override fun textForStatus(code: String?, sub: String?): Int = when {
        code != null -> when (code) {
            "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error_additional
            "ERROR" -> R.string.haf_booking_state_taxi_error_additional
            "CANCELED" -> when (sub) {
                "STORNIERT_DURCH_ZENTRALE" -> R.string.haf_booking_state_taxi_canceled_dispatch
                "STORNIERT_DURCH_BESTELLER" -> R.string.haf_booking_state_taxi_canceled_usercancel
                "STORNIERT_UNVERMITTELBAR" -> R.string.haf_booking_state_taxi_canceled_unplacable
                "STORNIERT_KEIN_TAXI_VERFUEGBAR" -> R.string.haf_booking_state_taxi_canceled_unavailable
                else -> 0
            }
            else -> super.textForStatus(code, sub)
        }
        else -> super.textForStatus(code, sub)
    }

    /**
     * Only error codes get an icon. Other codes get 0 from the base, which clears the start
     * drawable.
     */
    override fun iconForStatus(code: String?): Int = when (code) {
        "ERROR", "NETWORK_ERROR" -> R.drawable.haf_ic_rt_critical
        else -> super.iconForStatus(code)
    }

    /**
     * The code is checked before the status. For example, code ARRIVED shows green whatever the
     * status is, while a null code with status IN_USE falls through to the base and gives green
     * from the status.
     */
    override fun colorForState(status: UsageStatus?, code: String?): Int = when (code) {
        "OFFERED" -> R.color.haf_booking_state_yellow
        "ACCEPTED" -> R.color.haf_booking_state_yellow
        "NEARBY" -> R.color.haf_booking_state_yellow
        "APPROACHING" -> R.color.haf_booking_state_yellow
        "ARRIVED" -> R.color.haf_booking_state_green

        "COMPLETED" -> R.color.haf_booking_state_medium
        "CANCELED" -> R.color.haf_booking_state_medium

        "ERROR" -> R.color.haf_booking_state_red
        "NETWORK_ERROR" -> R.color.haf_booking_state_red

        else -> super.colorForState(status, code)
    }

    /**
     * Taxi codes override the status text. An unlisted or null code uses the common status text,
     * and with a null status as well the result is 0, so the primary text gets no text.
     */
    override fun textForState(status: UsageStatus?, code: String?): Int = when (code) {
        "OFFERED" -> R.string.haf_booking_state_taxi_offered
        "ACCEPTED" -> R.string.haf_booking_state_taxi_accepted
        "NEARBY" -> R.string.haf_booking_state_taxi_nearby
        "APPROACHING" -> R.string.haf_booking_state_taxi_approaching
        "ARRIVED" -> R.string.haf_booking_state_taxi_arrived

        "COMPLETED" -> R.string.haf_booking_state_taxi_completed
        "CANCELED" -> R.string.haf_booking_state_taxi_canceled

        "ERROR" -> R.string.haf_booking_state_taxi_error
        "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error

        else -> super.textForState(status, code)
    }
}
