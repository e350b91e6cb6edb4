package com.siemens.sdk.flow.trm;

/**
 * Reached through Trm.getOnboardingHelper(); the SDK calls nothing on it yet.
 */
public class OnboardingHelper {
}
