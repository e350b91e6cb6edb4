package de.talnolor.planner.kidsapp.onboarding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.framework.TalnolorViewFragment;

/**
 * One page of the onboarding flow, tied to its hosting fragment.
 */
public abstract class OnboardingPage {

    public final TalnolorViewFragment fragment;
    /**
     * Set only for pages of the older form, which are built with a context and have no fragment.
     */
    private final Context context;

    public OnboardingPage(TalnolorViewFragment fragment) {
        this.fragment = fragment;
        this.context = null;
    }

    public OnboardingPage(Context context) {
        this.fragment = null;
        this.context = context;
    }

    /**
     * requireContext throws IllegalStateException while the fragment is not attached.
     */
    public Context getContext() {
        return fragment != null ? fragment.requireContext() : context;
    }

    /**
     * A page overrides either createView, getPageState and proceed, or their older forms
     * provideView, provideViewModel and tryToComplete; each form runs through the other.
     */
    public View createView(ViewGroup parent) {
        return provideView(parent);
    }

    public PageState getPageState() {
        OnboardingPageViewModel viewModel = provideViewModel();
        return viewModel::getPageInputComplete;
    }

    /**
     * Applies settings and advances to the next onboarding page.
     *
     * @param onAdvance Run when we are ready to proceed
     */
    public void proceed(Runnable onAdvance) {
        tryToComplete(onAdvance);
    }

    public View provideView(ViewGroup parent) {
        return createView(parent);
    }

    public OnboardingPageViewModel provideViewModel() {
        PageState state = getPageState();
        return state::isValid;
    }

    public void tryToComplete(Runnable completionCallback) {
        proceed(completionCallback);
    }

}
