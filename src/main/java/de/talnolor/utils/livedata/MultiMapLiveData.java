/*
 * Merges several LiveData sources into one value by rerunning a single transform whenever any of
 * them emits.
 */
package de.talnolor.utils.livedata;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class MultiMapLiveData<T> extends MediatorLiveData<T> {

    public MultiMapLiveData(Function<LiveData, T> transform, LiveData... sources) {
        for (LiveData s : sources) {
            addSource(s, new TransformObserver(transform, s));
        }
    }

    public class TransformObserver implements Observer {
        public final Function<LiveData, T> transform;
        public final LiveData source;

        public TransformObserver(Function<LiveData, T> transform, LiveData source) {
            this.transform = transform;
            this.source = source;
        }

        @Override
        public void onChanged(Object o) {
            // The transform receives the source that changed, not its value, so it can read that
            // source, or others it holds, through getValue.
            setValue(transform.apply(source));
        }
    }
}
