/*
 * Onboarding page for editing one TakeMeThere item. HOME maps to store index 0 and FAVORITE to
 * index 1. The stored item is used when the store has that many items, and otherwise a template
 * with an empty name. The view model is created lazily, once, with page-specific description and
 * hint texts. The view is a data-binding layout bound to it and to a TakeMeThereItemEditor.
 * Completion keeps the callback in a field, then goes back if nothing changed or saves the item if
 * it did.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafScreenTakemethereItemEditOnboardingBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.utils.TakeMeThereResourceProvider;

/**
 * Onboarding page for editing a TakeMeThere item.
 */
public class TakeMeThereOnboardingPage extends OnboardingPage {

    private TalnolorContext talnolorContext;
    private TalnolorView talnolorView;
    private PageType pageType;
    private TakeMeThereOnboardingPageViewModel viewModel;
    private TakeMeThereItemEditActions itemActions;

    private View rootView;

    /**
     * tryToComplete does not run this; it keeps it here, where the editor constructed with this
     * page can reach it.
     */
    Runnable completionCallback;

    TakeMeThereOnboardingPage(@NonNull TalnolorContext talnolorContext, @NonNull TalnolorView talnolorView, @NonNull PageType pageType) {
        super(talnolorContext.getContext());

        this.talnolorContext = talnolorContext;
        this.talnolorView = talnolorView;
        this.pageType = pageType;
    }

    enum PageType {
        HOME,
        FAVORITE
    }

    @Override
    public OnboardingPageViewModel provideViewModel() {
        prepareViewModel();
        return viewModel;
    }

    private void prepareViewModel() {
        // Both provideViewModel and provideView call this in either order, and the guard keeps
        // them sharing one view model.
        if (viewModel != null) return;

        int itemIndex = (pageType == PageType.HOME) ? 0:1;
        TakeMeThereStore store = TakeMeThereStore.getInstance();
        // Example: FAVORITE with one stored item gives index 1, which is not below a count of 1,
        // so the template for position 1 is used.
        TakeMeThereItem item = (itemIndex < store.getItemCount()) ? store.getItem(itemIndex):createTemplateItem(itemIndex);
        viewModel = new TakeMeThereOnboardingPageViewModel(context, item);
        viewModel.setPageDescription(new SpannableString(context.getString((pageType == PageType.HOME) ? R.string.haf_kids_onboarding_home_page_description:R.string.haf_kids_onboarding_favorite_page_text)));
        viewModel.setNameHint(new SpannableString(context.getString((pageType == PageType.HOME) ? R.string.haf_kids_onboarding_home_page_name_hint:R.string.haf_kids_onboarding_favorite_page_name_hint)));
        viewModel.setLocationHint(new SpannableString(context.getString((pageType == PageType.HOME) ? R.string.haf_kids_onboarding_home_page_location_hint:R.string.haf_kids_onboarding_favorite_page_location_hint)));
    }

    private TakeMeThereItem createTemplateItem(int position) {
        TakeMeThereResourceProvider resourceProvider = new TakeMeThereResourceProvider(context);
        TakeMeThereItem item = resourceProvider.getTemplateItem(position);
        // Clears the template's name so the name field starts empty.
        item.setName("");
        return item;
    }

    @Override
    public View provideView(ViewGroup parent) {
        if (rootView == null) {
            HafScreenTakemethereItemEditOnboardingBinding binding = HafScreenTakemethereItemEditOnboardingBinding.inflate(LayoutInflater.from(context), parent, false);

            prepareViewModel();
            // Must follow prepareViewModel, since the editor is given viewModel.
            createItemActions();

            binding.setModel(viewModel);
            binding.setActions(itemActions);

            rootView = binding.getRoot();
        }

        return rootView;
    }

    private void createItemActions() {
        itemActions = new TakeMeThereItemEditor(this, talnolorContext, viewModel, talnolorView, null);
    }

    @Override
    public void tryToComplete(@NonNull Runnable completionCallback) {
        this.completionCallback = completionCallback;

        // Requires provideView to have run, because itemActions is only created there.
        if (!viewModel.isChanged()) {
            itemActions.goBack();
        } else {
            itemActions.saveItem(null);
        }
    }

}
