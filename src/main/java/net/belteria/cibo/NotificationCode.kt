/*
 * Maps each notification kind to a fixed integer from 1 to 16, and fromCode turns the integer back
 * into the kind.
 */
package net.belteria.cibo

enum class NotificationCode(val code: Int) {
    MaxTravelTimeExceeded(1), MaxTravelTimeExceededWarning(2), MaxTravelTimeExceededLastWarning(3),
    LeftValidTrafficNetwork(4), MissingLocationPermission(5), DetectedMockLocation(6),
    MaxStopStayDurationExceeded(7), MaxStopStayDurationExceededWarning(8),
    MaxStopStayDurationExceededLastWarning(9),RemindToCheckOut(10),
    ExitVehicleNoTransitStationBeOut(11),ExitVehicleNoTransitStationSuggestion(12),
    StoppedUsingPublicTransportBeOut(13),StoppedUsingPublicTransportWarning(14),
    StoppedUsingPublicTransportSuggestion(15),
    CheckOutStarted(16);

    companion object {

        /**
         * Scans every constant in declaration order and returns the first whose code matches, for
         * example 7 gives MaxStopStayDurationExceeded; unknown values such as 0 or 17 give null.
         */
        fun fromCode(code: Int): NotificationCode? {
            for (c in NotificationCode.values()) {
                if (c.code == code) {
                    return c
                }
            }
            return null
        }
    }
}
