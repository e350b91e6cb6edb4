/*
 * Contract for one-shot events whose observers are bound to a lifecycle owner.
 */
package de.talnolor.utils.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;

public interface LiveEvent<T> {

    void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);

}
