package de.talnolor.utils.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> implements LiveEvent<T> {

    private final MutableLiveData<T> liveData = new MutableLiveData<>();

    final AtomicBoolean eventPending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        if (liveData.hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        liveData.observe(owner, new SingleEventObserver<>(this, observer));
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

    public void postCall(@Nullable T t) {
        eventPending.set(true);
        liveData.postValue(t);
    }

    public void postCall() {
        postCall(null);
    }

}
