package de.talnolor.planner.kidsapp.onboarding;

import android.view.View;

/**
 * Previous button of the onboarding screen: steps back one page.
 */
class PreviousClickListener implements View.OnClickListener {

	private final OnboardingScreen screen;

	PreviousClickListener(OnboardingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.viewModel.setCurrentPage(screen.pager.getCurrentItem() - 1);
	}

}
