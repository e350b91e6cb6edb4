/*
 * A PageState whose LiveData holds true from creation and is never changed here, for pages with
 * nothing to check.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class AlwaysReadyCondition implements PageState {

    public final LiveData<Boolean> ready = new MutableLiveData<>(true);

    @Override
    public LiveData<Boolean> isValid() {
        return ready;
    }
}
