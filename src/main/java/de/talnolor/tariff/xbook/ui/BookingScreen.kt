/*
 * Builds an empty full-size ConstraintLayout as the root view, then, once the view exists, asks
 * the tariff service for an access token off the main thread. With a token it inflates the
 * subclass's content into that root. Without one it shows the login dialog as a child fragment and
 * waits for a string login result. A "SUCCEEDED" result removes the dialog and adds the content
 * using the saved state from onCreateView. Any other result leaves the screen. The onContentReady
 * and onContentRemoved hooks run only while the container holds exactly one view and no login
 * fragment is attached.
 */
package de.talnolor.tariff.xbook.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.AppEvents
import de.talnolor.app.ViewNavigation
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.service.createSpfService
import de.talnolor.spf.viewmodel.BookingNavigationViewModel
import de.talnolor.utils.livedata.observeNextEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base screen for all ticket booking related screens.
 */
abstract class BookingScreen : BindingScreen() {

    /**
     * Kept from onCreateView so that content created later, after a successful login, can still
     * restore from the original saved state.
     */
    private var savedArguments: Bundle? = null

    private var container: ViewGroup? = null

    private val viewModel: BookingNavigationViewModel by lazy {
        // Scoped to the activity and keyed by the screen tag, so screens with the same tag share
        // one instance.
        ViewModelProvider(requireActivity())[screenTag, BookingNavigationViewModel::class.java]
    }

    internal val tariffService: SpfService by lazy {
        createSpfService(requireContext())
    }

    private val screenTag: String by lazy { tagOf(viewNavigation) }

    /** The booking that the screen shows: its order, or else its entitlement id. */
    internal val navigationViewModel: BookingNavigationViewModel get() = viewModel

    /** The key of the screen's view models: the screen's tag and its booking's entitlement id. */
    internal val viewModelScopeKey: String get() = screenTag + (viewModel.entitlementId ?: "")

    // The login dialog is looked up by name so that it is only used when present
    private val loginFragment: Fragment? by lazy {
        try {
            // Reflective creation returns null when the class is missing or is not a Fragment;
            // being lazy, one dialog instance is reused for the whole screen.
            Class.forName("de.talnolor.openid.OpenIdLoginDialog").newInstance() as? Fragment
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /**
     * Observers are held in fields so the same instance is passed to observeNextEvent on every
     * registration.
     */
    private val loginSuccessLiveData = Observer<Unit> { showLoginScreen(it) }
    private val loginSuccessReceiver = Observer<String> { onLoginResult(it) }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        savedArguments = savedInstanceState

        val rootView = ConstraintLayout(requireContext())
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A generated id lets child fragment transactions target this view as their container.
        rootView.id = View.generateViewId()
        this.container = rootView
        return rootView
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Copied to a local so the mutable property can be smart-cast after the null check.
        val container = container
        // Check if the onContentRemoved() function of the child should be called
        if (container != null && container.childCount == 1 &&
            childFragmentManager.findFragmentByTag(LOGIN_SCREEN_FRAGMENT_TAG) == null
        ) {
            // The login dialog is also added into this container, so a single child only counts as
            // content when no login fragment is found by its tag.
            onContentRemoved()
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        val container = container
        // Check if onContentReady() function of the child should be called
        if (container != null && container.childCount == 1 &&
            childFragmentManager.findFragmentByTag(LOGIN_SCREEN_FRAGMENT_TAG) == null
        ) {
            onContentReady()
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The token lookup runs on Dispatchers.Default and all view work switches back to Main.
        // Launching in the view lifecycle scope ties the coroutine to the view's lifetime.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            val accessToken = tariffService.accessTokenProvider()
            withContext(Dispatchers.Main) {
                AppEvents.unitEvent.observeNextEvent(viewLifecycleOwner, "de.talnolor.tariff.xbook.ui.BookingScreen", loginSuccessLiveData)
            }
            if (accessToken != null) {
                withContext(Dispatchers.Main) {
                    addContentView(savedInstanceState)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // The result observer is registered before the dialog is added, so the
                    // dialog's outcome reaches onLoginResult.
                    AppEvents.stringEvent.observeNextEvent(viewLifecycleOwner, "de.talnolor.tariff.xbook.ui.BookingScreen", loginSuccessReceiver)
                    loginFragment?.let {
                        childFragmentManager.beginTransaction()
                            .add(view.id, it, LOGIN_SCREEN_FRAGMENT_TAG)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    private fun addContentView(savedInstanceState: Bundle?) {
        container?.let {
            val inflater = LayoutInflater.from(requireContext())
            it.addView(createContentView(inflater, container, savedInstanceState))
        }
        // If the screen is already resumed, onResume ran before the content existed, so the hook
        // is called here instead.
        if (isResumed) {
            onContentReady()
        }
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /**
     * Called after the content view is created while the screen is resumed, either right after
     * the content view has been added or in [onResume].
     */
    protected open fun onContentReady() {
    }

    /**
     * Called in [onDestroyView] if the content view is still attached.
     */
    protected open fun onContentRemoved() {
    }

    private fun showLoginScreen(it: Unit) {
        loginFragment?.let { loginFragment ->
            val fragments = childFragmentManager.fragments
            // Does nothing when the login dialog is already the only child fragment, so repeated
            // events do not stack dialogs.
            if (fragments.size != 1 || !fragments.contains(loginFragment)) {
                // Content views are cleared and all child fragments are replaced by the dialog in
                // one transaction.
                container?.removeAllViews()
                AppEvents.stringEvent.observeNextEvent(viewLifecycleOwner, "de.talnolor.tariff.xbook.ui.BookingScreen", loginSuccessReceiver)
                childFragmentManager.commit {
                    childFragmentManager.fragments.forEach { child -> remove(child) }
                    add(requireView().id, loginFragment, LOGIN_SCREEN_FRAGMENT_TAG)
                }
            }
        }
    }

    private fun onLoginResult(it: String) {
        if ("SUCCEEDED" == it) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                val accessToken = tariffService.accessTokenProvider()
                // If no token is available even after a successful login, nothing changes and the
                // dialog stays shown.
                if (accessToken != null) {
                    loginFragment?.let { loginFragment ->
                        withContext(Dispatchers.Main) {
                            childFragmentManager.beginTransaction()
                                .remove(loginFragment)
                                .commitAllowingStateLoss()
                            addContentView(savedArguments)
                        }
                    }
                }
            }
        } else {
            // Any result other than "SUCCEEDED" leaves the screen through the back action.
            @Suppress("DEPRECATION")
            handleBackAction()
        }
    }

    companion object {
        private const val LOGIN_SCREEN_FRAGMENT_TAG = "loginScreen"

        fun tagOf(navigation: ViewNavigation?): String {
            // With no navigation or no current screen the tag is "Booking".
            return navigation?.getCurrentScreen()?.tag ?: "Booking"
        }
    }
}
