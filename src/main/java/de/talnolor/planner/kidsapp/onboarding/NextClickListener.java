package de.talnolor.planner.kidsapp.onboarding;

import android.view.View;

/**
 * Next button of the onboarding screen: the current page completes its input first, and only its
 * completion moves on to the following page.
 */
class NextClickListener implements View.OnClickListener {

	private final OnboardingScreen screen;

	NextClickListener(OnboardingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		final int current = screen.pager.getCurrentItem();
		screen.pageList.get(current).tryToComplete(() -> screen.viewModel.setCurrentPage(current + 1));
	}

}
