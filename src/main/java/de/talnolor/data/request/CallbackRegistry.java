package de.talnolor.data.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of request callbacks with a dispatcher that forwards the callback events to all of them.
 */
public abstract class CallbackRegistry<C extends RequestCallback> {
    public enum CacheMode {
        OFF, STORE, LOAD
    }

    public interface CacheModeListener {
        void setCacheMode(CacheMode cacheMode, String requestId);
    }

    // Registered callbacks.
    public List<C> callbacks = new ArrayList<>();

    /**
     * Add, remove and every dispatch share the registry's monitor, so the list cannot change while
     * another thread is dispatching.
     */
    public synchronized void addCallback(C callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(C callback) {
        callbacks.remove(callback);
    }

    public abstract void flush();

    // Forwards all callback events to the registered callbacks.
    public class Dispatcher implements RequestCallback {

        @Override
        public void onResult(ErrorInfo error) {
            synchronized (CallbackRegistry.this) {
                if (isEnabled()) {
                    // Callbacks run while the lock is held. One that adds or removes a callback
                    // re-enters the lock, and the loop walks a copy of the list so that change
                    // does not disturb it.
                    for (C c : new ArrayList<>(callbacks)) {
                        c.onResult(error);
                    }
                }
            }
        }

        /**
         * An override returning false suppresses all three events.
         */
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onFinish() {
            synchronized (CallbackRegistry.this) {
                if (isEnabled()) {
                    for (C c : new ArrayList<>(callbacks)) {
                        c.onFinish();
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            synchronized (CallbackRegistry.this) {
                if (isEnabled()) {
                    for (C c : new ArrayList<>(callbacks)) {
                        c.onCancel();
                    }
                }
            }
        }
    }
}
