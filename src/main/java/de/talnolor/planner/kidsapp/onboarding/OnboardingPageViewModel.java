/*
 * Contract through which each page reports whether its input is complete, as a non-null LiveData
 * flag.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

public interface OnboardingPageViewModel {

	@NonNull
	LiveData<Boolean> getPageInputComplete();

}
