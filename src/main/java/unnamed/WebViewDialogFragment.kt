package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment

/**
 * Shows a payment provider's page (3-D Secure) in a dialog. As soon as the page leads to an
 * address that tells the outcome (see [ThreeDsStatus.fromUrl]), the dialog closes and reports that
 * address with the outcome; closing the dialog by hand reports [ThreeDsStatus.CANCELLED].
 * The outcome is reported once.
 */
open class WebViewDialogFragment(
    private val url: String,
    private val onResult: (String, ThreeDsStatus) -> Unit
) : DialogFragment() {

    private var reported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                checkResult(request.url.toString())

            override fun onPageStarted(view: WebView, pageUrl: String, favicon: android.graphics.Bitmap?) {
                checkResult(pageUrl)
            }
        }
        webView.loadUrl(url)
        return webView
    }

    /** True (the page is not loaded) when the address ends the flow. */
    private fun checkResult(pageUrl: String): Boolean {
        if (pageUrl == url) return false
        val status = ThreeDsStatus.fromUrl(pageUrl) ?: return false
        report(pageUrl, status)
        dismissAllowingStateLoss()
        return true
    }

    private fun report(resultUrl: String, status: ThreeDsStatus) {
        if (!reported) {
            reported = true
            onResult(resultUrl, status)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        report(url, ThreeDsStatus.CANCELLED)
    }
}
