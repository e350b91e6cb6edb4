package de.talnolor.planner.kidsapp.onboarding;

import android.content.DialogInterface;

import de.talnolor.utils.AppUtils;

/**
 * Settings button of the permission page's dialog: opens the app's permission settings.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {

	private final PermissionOnboardingPage page;

	SettingsClickListener(PermissionOnboardingPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openSystemPermissionSettingsForApp(page.getContext());
	}

}
