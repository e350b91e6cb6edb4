/*
 * Last onboarding page. It inflates the given layout once and reuses that view on later calls, its
 * page state is always ready, and proceed continues at once.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.framework.TalnolorViewFragment;

public class DoneOnboardingPage extends OnboardingPage {

    public final PageState readyCondition = new AlwaysReadyCondition();
    public final int layoutRes;
    public View cachedView;

    public DoneOnboardingPage(TalnolorViewFragment fragment, int layoutRes) {
        super(fragment);
        this.layoutRes = layoutRes;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Later calls return the first view even when a different parent is passed.
        if (cachedView == null) {
            cachedView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }

        return cachedView;
    }

    @Override
    public PageState getPageState() {
        return readyCondition;
    }

    @Override
    public void proceed(Runnable onSuccess) {
        // Nothing to save, so the flow advances straight away.
        onSuccess.run();
    }
}
