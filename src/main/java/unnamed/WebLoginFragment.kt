/*
 * Runs a browser-based login inside a WebView and, once it succeeds, unlocks the user and routes
 * on to the next screen. onCreate parses MessageParams from the arguments. onViewCreated starts
 * observing AuthViewModel.resultLiveData and then calls setupWebView, which wipes cookies and
 * cache and sends every URL load through viewModel.handleRedirect. A non-null result triggers
 * check-in and unlockUser, whose task reports back to onProcessResult. On success that stores the
 * user, loads features, subscribes topics and calls navigateToNext, which may show a fingerprint
 * prompt before handleNavigation picks a destination from data.navTo.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.ExternalStartHelper
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.WaitingFeaturesFragment

class WebLoginFragment : BaseTicketFragment(), ProcessResultListener {

    /**
     * Resolved from the view inflated in onCreateView, so it is only usable from onViewCreated
     * until the view is destroyed.
     */
    val binding: WebViewLoginBinding by viewBinding(WebViewLoginBinding::bind)
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var data: MessageParams
    /**
     * Created on first access and scoped to this fragment, so it survives configuration changes
     * for as long as the fragment does.
     */
    val viewModel: AuthViewModel by lazy {
        androidx.lifecycle.ViewModelProvider(this).get(AuthViewModel::class.java)
    }

    fun unlockUser() {
        // Registers this fragment as the listener, so the launched task's outcome arrives in
        // onProcessResult; cancelling is disabled and the current ClientInfo token is passed as
        // the text.
        val prc: RequestConfig =
            RequestConfig.Builder().setListener(this).setTitle("generic.FreischaltenProzess").setHint("nutzerFreischalten")
                .setText(ClientInfo.getToken()).disableCancel()
                .build()
        TaskLauncher.launch(prc)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        // Both session and persistent cookies are removed before the login page loads, so no
        // earlier session carries into this login; the completion callbacks ignore their result.
        CookieManager.getInstance().run {
            removeSessionCookies(::onCookieRemoved)
            removeAllCookies(::onLogoutCookieRemoved)
        }

        binding.webView.apply {
            clearCache(true)
            settings.javaScriptEnabled = true
            webChromeClient = WebChromeClient()
            setOnKeyListener(::onWebViewKey)
            webViewClient = object : WebViewClient() {
                // Returning true from either overload stops the WebView from loading the URL, so
                // handleRedirect decides which redirects the page may follow.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url.toString()
                    return viewModel.handleRedirect(url)
                }

                // Older platform versions call only this String overload, so it delegates to the
                // same handler.
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return viewModel.handleRedirect(url)
                }
            }
            // Loaded after webViewClient is set, so even the first redirect goes through
            // handleRedirect.
            loadUrl(viewModel.buildAuthorizationUrl())
        }
    }

    fun navigateBack() {
        val navFrom = data.startPoint

        val activity = activity ?: return

        // An empty startPoint means there is no named back-stack entry, so the main callback's
        // back handling is used. Otherwise every entry above the one named startPoint is popped,
        // and flag 0 leaves that entry itself on the stack.
        if (StringUtils2.isEmpty(navFrom)) {
            mainCallback?.onBackPressed()
        } else {
            activity.supportFragmentManager
                .popBackStack(navFrom, 0)
        }
    }

    fun navigateToNext() {
        val navTo = data.navTo
        // When fingerprint login is available, navigation waits until the activation dialog is
        // dismissed; otherwise it happens at once.
        if (FingerprintSupport.canUseFingerprintLogin(activity)) {
            UrlOpener.FingerprintDialogs. showFingerprintActivationWithCallback(activity, object : NoOpCallback() {
                override fun onDismiss() {
                    handleNavigation(navTo)
                }
            })
        } else {
            handleNavigation(navTo)
        }
    }

    override fun onProcessResult(message: String) {
        // A non-empty pending message from ProcessDataHandler is treated as a failed unlock and
        // shown through showErrorFromResult, with the process message as the description; a null
        // or empty message means success.
        val rc = ProcessDataHandler.consumePendingMessage()
        val ret = if (rc != null) rc.getMessage() else ""
        if (StringUtils2.isNotEmpty(ret)) {
            val req =
                PaymentRequest.Builder().setContext(activity).setDescription(message).setToken(ret)
                    .setReference(getString(R.string.msg_FehlerVerarb)).build()
            UrlOpener.ErrorDialogs.showErrorFromResult(req)
        } else {
            // On success the stored "uid" config value becomes the current user, with an empty
            // second argument, before features are loaded, topics are subscribed and navigation
            // proceeds.
            val tokenNew =
                TicketDatabase.getInstance(ExternalStartHelper.getAppContext()).getConfigValue("uid")
            ClientInfo.setUser(tokenNew, "")
            LogPayRegistry.getInstance().ensureFeaturesLoaded(context)
            FirebaseTopicManager.getInstance().subscribeTopics()
            navigateToNext()
        }
    }

    fun handleNavigation(navTo: String) {
        val mainCb = mainCallback
        // Any navTo value not listed here does nothing and leaves this fragment shown.
        when (navTo) {
            "abo", "dt_abo_manage" -> {
                requireActivity().supportFragmentManager.popBackStack()
                showFragment(WaitingFeaturesFragment())
            }

            "dt_abo" -> {
                requireActivity().supportFragmentManager.popBackStack()
                navigator?.openById(881)
            }

            "ccd" -> {
                mainCb?.onBackPressed()
                val creditCardPaymentFragment: Fragment = CreditCardPaymentFragment()
                val ccdArguments = Bundle()
                val ccdInfo = data.ccdInfo
                if (null != ccdInfo) {
                    ccdArguments.putString("currency", ccdInfo.currency)
                    ccdArguments.putString("price", ccdInfo.price)
                    ccdArguments.putString("ticket", ccdInfo.ticket)
                }
                // Set even when ccdInfo is null, so the fragment always receives a Bundle,
                // possibly an empty one.
                creditCardPaymentFragment.arguments = ccdArguments
                showFragment(creditCardPaymentFragment)
            }

            "back" -> mainCb?.onBackPressed()

            "home" -> {
                val navigator = this.navigator
                navigator?.openById(R.id.btn_Home)
            }

            "waitscreen" -> {
                // Unlike the "ccd" branch, only currency and price are copied; the ticket value is
                // not passed on.
                val pstArguments = Bundle()
                // just copy CCDInfo
                val ccdInfo = data.ccdInfo
                if (null != ccdInfo) {
                    pstArguments.putString("currency", ccdInfo.currency)
                    pstArguments.putString("price", ccdInfo.price)
                }
                val payPalConfirmFragment: Fragment = PayPalConfirmFragment()
                payPalConfirmFragment.arguments = pstArguments
                showFragment(payPalConfirmFragment)
            }

            "byname" -> navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Parsed here, before any view exists, so the login and navigation code that runs after
        // onViewCreated can read data.
        this.data = MessageParams.fromBundle(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.web_view_login, container, false)
    }

    override fun getScreenTag(): String? {
        return "LoginWeb"
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before setupWebView starts loading and tied to viewLifecycleOwner, so it
        // stops delivering once the view is destroyed; only non-null results check in and start
        // unlockUser.
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                CheckInManager.ensureCheckedIn()
                unlockUser()
            }
        }

        setupWebView()
    }

    companion object Factory {

        /**
         * These two cookie callbacks have empty bodies and serve only as method references for the
         * cookie removal calls in setupWebView.
         */
        fun onCookieRemoved(aBoolean: Boolean?) {
        }

        fun onLogoutCookieRemoved(aBoolean: Boolean?) {
        }

        /**
         * Use this factory method to create a new instance of this fragment using the provided
         * parameters.
         *
         * @param loginArguments The passed in objects that define how to handle the OAuth flow.
         * @return A new instance of the [WebLoginFragment].
         */
        fun newInstance(loginArguments: MessageParams): WebLoginFragment {
            val fragment = WebLoginFragment()
            val args = MessageParams.toBundle(loginArguments)
            fragment.arguments = args
            return fragment
        }

        fun onWebViewKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Only key-down events are handled. Back with WebView history goes back one page and
            // consumes the event, while on the first page, or for any other key, returning false
            // lets normal back handling run.
            if (event.action == KeyEvent.ACTION_DOWN) {
                val webView = v as WebView
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
            return false
        }
    }
}
