package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;

/**
 * Representation of the internal state of an onboarding page.
 */
public interface PageState {
    /**
     * Emits whether the page's current input is valid.
     */
    LiveData<Boolean> isValid();
}
