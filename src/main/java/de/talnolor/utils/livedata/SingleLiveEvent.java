/*
 * Delivers each value sent with call or postCall at most once. It wraps a MutableLiveData and
 * gates every observer through a shared pending flag, which a send sets and the first delivery
 * clears.
 */
package de.talnolor.utils.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> implements LiveEvent<T> {

    private final MutableLiveData<T> liveData = new MutableLiveData<>();

    /**
     * All wrapped observers share this flag. compareAndSet lets only one of them consume a send,
     * so with several observers only the one that runs first is notified.
     */
    final AtomicBoolean eventPending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        if (liveData.hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        // A new observer still receives the latest value on registration, but only while that send
        // is unconsumed.
        liveData.observe(owner, value -> {
            // Only the first delivery after call/postCall reaches the observer.
            if (eventPending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @MainThread
    public void call(@Nullable T t) {
        eventPending.set(true);
        liveData.setValue(t);
    }

    @MainThread
    public void call() {
        call(null);
    }

    /**
     * Callable from any thread. The flag is set at once, while the value reaches observers later
     * on the main thread.
     */
    public void postCall(@Nullable T t) {
        eventPending.set(true);
        liveData.postValue(t);
    }

    public void postCall() {
        postCall(null);
    }

}
