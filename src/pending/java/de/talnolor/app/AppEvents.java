package de.talnolor.app;

import androidx.annotation.NonNull;
import androidx.lifecycle.h0;

import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.livedata.EventKt;

/*
 * This is a singleton class for global events.
 */
public final class AppEvents {
    @NonNull
    public static final AppEvents INSTANCE = new AppEvents();

    /**
     * Unlike the other events, this one starts with a value: an event holding an empty string.
     */
    @NonNull
    public static final h0<Event<String>> defaultStringEvent = new h0<>(new Event(""));

    @NonNull
    public static final h0<Event<kotlin.g0>> unitEvent = new h0<>();

    @NonNull
    public static final h0<Event<String>> stringEvent = new h0<>();

    @NonNull
    public final h0<Event<kotlin.g0>> getUnitEvent() {
        return unitEvent;
    }

    @NonNull
    public final h0<Event<String>> getStringEvent() {
        return stringEvent;
    }

    @NonNull
    public final h0<Event<String>> getDefaultStringEvent() {
        return defaultStringEvent;
    }

    /**
     * Posts an empty string to the default event, so its observers are notified.
     */
    public final void postEmptyEvent() {
        EventKt.postEvent(getDefaultStringEvent(), "");
    }
}
