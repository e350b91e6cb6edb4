/*
 * Static onboarding page. The first view request inflates one layout resource, and later requests
 * reuse that view. A DefaultOnboardingPageViewModel is created for each page, and completion is
 * reported as soon as it is asked for.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.content.Context;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Onboarding page that generates a view from a layout resource and notifies onboarding screen that page has been completed.
 */
public class DefaultOnboardingPage extends OnboardingPage {

	private final int layoutResId;
	private final OnboardingPageViewModel viewModel = new DefaultOnboardingPageViewModel();
	/**
	 * Null until the first provideView call, after which the same View instance is returned each
	 * time.
	 */
	private View cachedView;

	DefaultOnboardingPage(Context context, @LayoutRes int layoutResId) {
		super(context);
		this.layoutResId = layoutResId;
	}

	@Override
	public OnboardingPageViewModel provideViewModel() {
		return viewModel;
	}

	@Override
	public View provideView(ViewGroup parent) {
		if (cachedView == null) {
			// Inflated without attaching to parent, because OnboardingPagerAdapter.instantiateItem
			// adds the returned view to the container itself.
			cachedView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
		}
		return cachedView;
	}

	@Override
	public void tryToComplete(@NonNull Runnable completionCallback) {
		// Runs the callback at once, with no input check.
		completionCallback.run();
	}

}
