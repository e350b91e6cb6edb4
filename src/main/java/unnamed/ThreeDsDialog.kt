package unnamed

import android.net.Uri

/**
 * The PSP's 3-D Secure page of a purchase. Its outcome goes to the callback with the payment id
 * that the final address carries (query parameter payId, "" when it has none), for the confirm
 * request (logpay.LogpayPspDataConfirmProcess).
 */
class ThreeDsDialog(url: String, callback: PspResultCallback) :
    WebViewDialogFragment(url, { resultUrl, status -> callback.onResult(payIdOf(resultUrl), status) }) {

    companion object {
        fun payIdOf(resultUrl: String): String {
            val uri = Uri.parse(resultUrl)
            if (uri.isOpaque) return ""
            val name = uri.queryParameterNames.firstOrNull { it.equals("payId", ignoreCase = true) }
            return name?.let { uri.getQueryParameter(it) } ?: ""
        }
    }
}
