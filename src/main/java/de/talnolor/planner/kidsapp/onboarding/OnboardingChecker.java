/*
 * Decides whether onboarding must be shown. The KIDSAPP_ENABLE_ONBOARDING config flag, which
 * defaults to false, must be on. If it is, onboarding is needed while the stored completion flag
 * is unset or any managed location permission is still missing.
 */
package de.talnolor.planner.kidsapp.onboarding;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.Settings;
import de.talnolor.app.permission.LocationPermissionChecker;

public class OnboardingChecker {

	public static boolean isOnboardingNecessary(TalnolorContext talnolorContext) {
		if (TalnolorConfig.getInstance().getBool("KIDSAPP_ENABLE_ONBOARDING", false)) {
			return !Settings.getInstance().isOnboardingCompleted() || !new LocationPermissionChecker(talnolorContext.getContext()).areAllPermissionsGranted();
		}
		return false;
	}

	public static void setOnboardingCompleted() {
		Settings.getInstance().setOnboardingCompleted();
	}

}
