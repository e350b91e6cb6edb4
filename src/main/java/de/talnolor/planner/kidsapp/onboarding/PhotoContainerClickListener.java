package de.talnolor.planner.kidsapp.onboarding;

import android.view.View;

/**
 * Photo of the help contact page: opens the menu to take or pick the contact's picture.
 */
class PhotoContainerClickListener implements View.OnClickListener {

	private final HelpContactOnboardingPage page;

	PhotoContainerClickListener(HelpContactOnboardingPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.actions.showEditContactImageMenu(page.fragment.getChildFragmentManager());
	}

}
