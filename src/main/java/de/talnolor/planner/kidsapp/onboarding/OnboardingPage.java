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

    public OnboardingPage(TalnolorViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * requireContext throws IllegalStateException while the fragment is not attached.
     */
    public Context getContext() {
        return fragment.requireContext();
    }

    public abstract View createView(ViewGroup parent);

    public abstract PageState getPageState();

    /**
     * Applies settings and advances to the next onboarding page.
     *
     * @param onAdvance Run when we are ready to proceed
     */
    public abstract void proceed(Runnable onAdvance);

}
