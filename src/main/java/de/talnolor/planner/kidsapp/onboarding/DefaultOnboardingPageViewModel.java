package de.talnolor.planner.kidsapp.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * View model of a page that needs no input: its input is always complete.
 */
class DefaultOnboardingPageViewModel extends AlwaysReadyCondition implements OnboardingPageViewModel {

	@NonNull
	@Override
	public LiveData<Boolean> getPageInputComplete() {
		return ready;
	}

}
