/*
 * An empty final class with no members.
 */
package de.talnolor.planner.kidsapp.onboarding;

public final class OnboardingMarker {
}
