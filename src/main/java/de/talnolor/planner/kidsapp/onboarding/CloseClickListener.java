package de.talnolor.planner.kidsapp.onboarding;

import android.view.View;

/**
 * Close button on the last onboarding page: marks the onboarding completed and tells the screen's
 * close listener, if one was given.
 */
class CloseClickListener implements View.OnClickListener {

	private final OnboardingScreen screen;

	CloseClickListener(OnboardingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		OnboardingUtils.markOnboardingCompleted();
		if (screen.closeListener != null) {
			screen.closeListener.onClose();
		}
	}

}
