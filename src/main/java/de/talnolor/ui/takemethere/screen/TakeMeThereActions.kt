/*
 * Adapts the shared favorite-location actions to the kids' take-me-there screen. The constructor
 * builds a location search provider and an icon picker, each registered under a key derived from
 * scope, and hands them to the base class together with the permission launcher and view model.
 * The overrides supply the texts for the stay/leave and delete dialogs, and the delete message
 * names the current candidate.
 */
package de.talnolor.ui.takemethere.screen

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import de.talnolor.android.R
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.ViewNavigation
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.screen.FavoriteLocationActions
import de.talnolor.ui.screen.FavoriteLocationViewModel
import de.talnolor.utils.fromHtml

/**
 * Keys are formed as scope plus a suffix, so the scope "FavoriteLocationActions" yields
 * "FavoriteLocationActions.locationSearch" and "FavoriteLocationActions.iconPicker". Because
 * requireContext throws when the fragment is detached, the object must be built while the fragment
 * is attached.
 */
class TakeMeThereActions(
    talnolorView: TalnolorViewFragment, activityResultLauncher: ActivityResultLauncher<Array<String>>,
    talnolorViewNavigation: ViewNavigation, viewModel: FavoriteLocationViewModel, scope: String,
    activityResultCaller: ActivityResultCaller
) :
    FavoriteLocationActions(
        talnolorView.requireContext(),
        activityResultLauncher,
        viewModel,
        ViewModelFactories.createLocationSearchProvider(talnolorView, talnolorViewNavigation, "$scope.locationSearch"),
        ViewModelFactories.createIconPickerFactory(
            talnolorView,
            talnolorViewNavigation, "$scope.iconPicker"
        ).create(talnolorView.requireContext(), activityResultCaller),
        activityResultCaller
    ) {

    override val cancelTextResId: Int
        get() = R.string.haf_kids_stay
    override val yesTextResId: Int
        get() = R.string.haf_kids_leave
    override val questionTextResId: Int
        get() = R.string.haf_kids_favorite_edit_confirm_cancel
    override val deleteCancelTextResId: Int
        get() = R.string.haf_cancel
    override val deleteConfirmTextResId: Int
        get() = R.string.haf_delete


    /**
     * Computed on every read. The candidate's title is wrapped in strong tags, put into the format
     * string and rendered as HTML. With no candidate, the title part is empty, and a null result
     * from fromHtml becomes an empty message.
     */
    override val deleteMessage: CharSequence
        get() {
            val candidate = viewModel.candidates.value
            return fromHtml(
                context.getString(
                    R.string.haf_kids_favorite_edit_confirm_delete,
                    "<strong>${candidate?.title ?: ""}</strong>"
                )
            ) ?: ""
        }
}
