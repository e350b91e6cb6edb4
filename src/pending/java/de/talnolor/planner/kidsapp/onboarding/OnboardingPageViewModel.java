package de.talnolor.planner.kidsapp.onboarding;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

/**
 * Its value enables the Next button; return the same instance on every call.
 */
public interface OnboardingPageViewModel {

	@NonNull
	LiveData<Boolean> getPageInputComplete();

}
