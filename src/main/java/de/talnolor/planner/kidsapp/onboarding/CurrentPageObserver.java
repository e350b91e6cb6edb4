package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.Observer;

/**
 * Moves the onboarding screen's pager to the page its view model selects; indices outside the
 * pages are ignored.
 */
class CurrentPageObserver implements Observer<Integer> {

	private final OnboardingScreen screen;

	CurrentPageObserver(OnboardingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onChanged(Integer page) {
		if (page != null && page >= 0 && page < screen.pageList.size()) {
			screen.pager.setCurrentItem(page);
		}
	}

}
