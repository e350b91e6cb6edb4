/*
 * Offers app-wide LiveData event channels as static fields, reached through the shared INSTANCE
 * getters. Each value is wrapped in an Event. The default string channel starts with an Event
 * holding an empty string, while the unit and string channels start with no value.
 */
package de.talnolor.app;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.livedata.EventKt;

/*
 * This is a singleton class for global events.
 */
public final class AppEvents {
    @NonNull
    public static final AppEvents INSTANCE = new AppEvents();

    /**
     * Seeded with an empty-string Event, so an observer gets a value as soon as it subscribes.
     */
    @NonNull
    public static final MutableLiveData<Event<String>> defaultStringEvent = new MutableLiveData<>(new Event(""));

    @NonNull
    public static final MutableLiveData<Event<kotlin.Unit>> unitEvent = new MutableLiveData<>();

    @NonNull
    public static final MutableLiveData<Event<String>> stringEvent = new MutableLiveData<>();

    /**
     * The getters return the static fields, so every AppEvents object hands out the same LiveData
     * objects.
     */
    @NonNull
    public final MutableLiveData<Event<kotlin.Unit>> getUnitEvent() {
        return unitEvent;
    }

    @NonNull
    public final MutableLiveData<Event<String>> getStringEvent() {
        return stringEvent;
    }

    @NonNull
    public final MutableLiveData<Event<String>> getDefaultStringEvent() {
        return defaultStringEvent;
    }

    /**
     * Sends an empty string on the default channel through EventKt.postEvent.
     */
    public final void postEmptyEvent() {
        EventKt.postEvent(getDefaultStringEvent(), "");
    }
}
