/*
 * An onboarding page lets the user set a home or favorite location and reuses the take-me-there
 * actions for the avatar, search and permission handling. Its view model lives in the activity
 * scope under the page index, starts from quick-access history or a template, and doubles as the
 * page state. createView inflates the layout only once but binds it again on every call. proceed
 * saves only a complete candidate, and it defers the success callback until the view model emits a
 * refresh event.
 */
package de.talnolor.planner.kidsapp.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.app.BooleanMapListener
import de.talnolor.app.ViewNavigation
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.screen.FavoriteLocationViewModel
import de.talnolor.ui.takemethere.screen.TakeMeThereActions
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.bindDrawable
import de.talnolor.utils.livedata.bindText

class TakeMeThereOnboardingPage(
    onBoardingScreen: TalnolorViewFragment,
    private val viewNavigation: ViewNavigation,
    private val page: OnboardingPageConfig
) : OnboardingPage(onBoardingScreen), BooleanMapListener {

    private val permissionsRequest = onBoardingScreen.permissionsRequest

    /**
     * Resolved through ViewModelInitializer on first access, which already happens while
     * takeMeThereScreen is built below.
     */
    private val viewModel: PageViewModel by lazy(ViewModelInitializer(onBoardingScreen, this))

    override fun getPageState(): PageState = viewModel

    /**
     * Differs per page ("OnboardingFavorite.1" for the favorite page), so the two pages hand
     * different keys to TakeMeThereActions.
     */
    private val key = "OnboardingFavorite." + page.index

    private val takeMeThereScreen = TakeMeThereActions(
        onBoardingScreen,
        permissionsRequest,
        viewNavigation,
        viewModel,
        key,
        onBoardingScreen
    )

    override fun onBooleansChanged(result: Map<String, Boolean>) {
        takeMeThereScreen.onPermissionStateChange(result)
    }

    private var rootView: View? = null
    /**
     * Success callback from the most recent proceed call, run when the view model's refresh event
     * arrives.
     */
    private var pendingSuccess: Runnable? = null

    override fun createView(container: ViewGroup): View {
        // Later calls reuse the cached view instead of inflating a new one, but bindViews still
        // runs each time.
        val view = rootView ?: LayoutInflater.from(context).inflate(R.layout.haf_screen_takemethere_item_edit_onboarding, container, false).also { rootView = it }
        bindViews(view)

        return view
    }

    override fun proceed(onSuccess: Runnable) {
        // A missing or incomplete candidate makes this a no-op, and onSuccess is never called.
        if (viewModel.candidates.value?.isComplete != true) {
            return
        }

        // Stored rather than called here; the refreshEventsLive observer in bindViews runs it
        // after the save.
        pendingSuccess = onSuccess

        viewModel.saveFavorite()
    }

    private fun bindViews(view: View) {
        takeMeThereScreen.registerCallbacks()

        view.findViewById<View>(R.id.layout_avatar)?.setOnClickListener { takeMeThereScreen.onIconClicked(it) }

        view.findViewById<ImageView>(R.id.kidsapp_avatar_icon).let {
            it.bindDrawable(fragment, viewModel.getIconDrawable(context))
        }

        view.findViewById<ErasableEditText>(R.id.input_takemethere_name)?.apply {
            // Null aliases show as empty text, and edits flow back through setAlias.
            bindText(fragment, viewModel.alias.map { it.orEmpty() }) { viewModel.setAlias(it) }

            page.nameHintRes?.let { setEditTextHint(it) }

            isVisible = !page.isHome
        }

        view.findViewById<TextView>(R.id.text_takemethere_name)?.apply {
            this.bindText(fragment, viewModel.alias)
            isVisible = page.isHome
        }

        view.findViewById<TextView>(R.id.button_takemethere_location)?.apply {
            this.bindText(fragment, viewModel.locationName)

            setHint(page.locationHintRes)

            setOnClickListener { takeMeThereScreen.onSearchClicked() }
        }

        view.findViewById<TextView>(R.id.text_takemethere_onboarding_page_description)?.apply {
            setText(page.textRes)
        }

        viewModel.messageEvents.observeEvent(fragment) { UiUtils.showToast(context, it.get(context)) }

        // Until proceed has stored a callback, refresh events do nothing here.
        viewModel.refreshEventsLive.observeEvent(fragment) {
            pendingSuccess?.run()
        }
    }

    sealed class OnboardingPageConfig(
        val index: Int,
        @StringRes val textRes: Int,
        @StringRes val nameHintRes: Int?,
        @StringRes val locationHintRes: Int,
        val isHome: Boolean
    ) {
        object HomePageConfig : OnboardingPageConfig(
            0,
            R.string.haf_kids_onboarding_home_page_description,
            null,
            R.string.haf_kids_onboarding_home_page_location_hint,
            true
        )

        object FavoritePageConfig : OnboardingPageConfig(
            1,
            R.string.haf_kids_onboarding_favorite_page_text,
            R.string.haf_kids_onboarding_favorite_page_name_hint,
            R.string.haf_kids_onboarding_favorite_page_location_hint,
            false
        )

        fun findInitialLocation(context: Context): SmartLocationCandidate {
            /**
             * Takes the quick-access history item at this index, then the template item at this
             * index, then an empty candidate. For example, the favorite page (index 1) with only
             * one history item falls back to template item 1.
             */
            return History.getQuickAccessLocationHistory().getItems().getOrNull(index)?.data as SmartLocation? ?: SmartLocationResourceProvider(context).templateItems.getOrNull(index) ?: SmartLocationCandidate.empty
        }
    }

    // Creates the page's view model in the activity scope, keyed by the page index
    class ViewModelInitializer(private val screen: TalnolorViewFragment, private val owner: TakeMeThereOnboardingPage) : () -> PageViewModel {
        override fun invoke(): PageViewModel {
            // The factory and its initial location are used only when no view model exists yet for
            // this key, so the state survives later page instances in the same activity.
            return ViewModelProvider(screen.requireActivity(), FavoriteLocationViewModel.ViewModelFactory(owner.page.findInitialLocation(owner.context), true)).get(owner.page.index.toString(), PageViewModel::class.java)
        }
    }
}
