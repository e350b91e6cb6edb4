package unnamed

/**
 * Outcome of a 3-D Secure (PSP) page. Its name is what the confirm request sends to the server as
 * the status of the payment.
 */
enum class ThreeDsStatus {
    SUCCESS,
    FAILED,
    CANCELLED;

    companion object {
        /**
         * Reads the outcome from the address the PSP page leads to: a success, cancel or failure
         * page (the same words the server's payment pages use, e.g. CCDPSuccess.html). Null while
         * the address is none of these, so the flow is still running.
         */
        @JvmStatic
        fun fromUrl(url: String): ThreeDsStatus? {
            val lower = url.lowercase()
            return when {
                lower.contains("success") -> SUCCESS
                lower.contains("cancel") || lower.contains("abort") -> CANCELLED
                lower.contains("fail") || lower.contains("error") -> FAILED
                else -> null
            }
        }
    }
}
