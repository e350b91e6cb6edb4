package de.talnolor.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of event. A listener may add or remove listeners while an event is
 * fired; that change counts from the next event on.
 */
public class ListenerList<T> {

    /** What one fired event does with each listener. */
    public interface Event<T> {
        void fire(T listener);
    }

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    /** The list itself, not a copy: clearing it removes every listener. */
    public List<T> getListenerList() {
        return listeners;
    }

    /** Hands every listener, in the order they were added, to the event. */
    public void fireEvent(Event<? super T> event) {
        for (T listener : listeners) {
            event.fire(listener);
        }
    }
}
