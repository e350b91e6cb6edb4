package de.talnolor.utils.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

public interface LiveEvent<T> {

    void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);

}
