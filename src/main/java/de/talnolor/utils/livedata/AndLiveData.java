/*
 * Combines any number of boolean LiveData sources into one value that is true only while every
 * source's latest value is true. Each source gets its own observer, which stores that source's
 * value in a shared array and then recomputes the AND over the whole array.
 */
package de.talnolor.utils.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.Nullable;

public class AndLiveData extends MediatorLiveData<Boolean> {

    /**
     * There is one slot per source, in constructor order. All slots start false, so the result
     * stays false until every source has delivered true. With no sources nothing is observed and
     * no value is ever set.
     */
    private boolean[] sourceStates;

    @SafeVarargs
    public AndLiveData(LiveData<Boolean> ... sources) {
        sourceStates = new boolean[sources.length];
        for (int i = 0; i < sources.length; i++) {
            addSource(sources[i], new SourceObserver(i));
        }
    }

    class SourceObserver implements Observer<Boolean> {
        int index;
        private SourceObserver(int index) {
            this.index = index;
        }
        @Override
        public void onChanged(@Nullable Boolean state) {
            // A null value counts as false.
            sourceStates[index] = state != null ? state : false;
            for (boolean b: sourceStates) {
                if (!b) {
                    setValue(false);
                    return;
                }
            }
            setValue(true);
        }
    }

}
