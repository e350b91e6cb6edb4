/*
 * Contract for a source that reports added and removed sets of T to two callbacks, bound to a
 * lifecycle owner, and that can be released.
 */
package de.talnolor.maps.manager;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MapDataObserver<T> {
    void release();
    void observe(Context context, LifecycleOwner lifecycleOwner, Function1<? super Set<? extends T>, Unit> added, Function1<? super Set<? extends T>, Unit> removed);
}
