/*
 * Keeps the listeners of one request type and the job processor that runs its jobs. A
 * ForwardingRequestCallback relays each event to every registered listener unless isActive returns
 * false. Adding, removing and forwarding all lock the service object, so a registration from
 * another thread waits until a running round of callbacks has ended.
 */
package de.talnolor.data.request;

import de.talnolor.app.InternetException;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestService<C extends TalnolorRequestCallback> {
    public List<C> listeners = new ArrayList<>();
    protected JobProcessor jobProcessor;

    public synchronized void addRequestListener(C listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeRequestListener(C listener) {
        this.listeners.remove(listener);
    }

    /**
     * Cancels every job of the processor, and first creates a DefaultJobProcessor if none was set.
     */
    public void cancel() {
        getJobProcessor().cancelAll();
    }

    public abstract RequestError getState();

    /**
     * Created lazily on first use; a subclass may assign jobProcessor earlier to supply its own.
     */
    protected JobProcessor getJobProcessor() {
        if (jobProcessor == null) {
            jobProcessor = new DefaultJobProcessor();
        }
        return jobProcessor;
    }

    /**
     * Forwards each callback to all listeners while holding the service lock. Each callback iterates
     * a snapshot of the list, so a listener that adds or removes listeners from inside a callback
     * takes effect from the next callback on.
     */
    public class ForwardingRequestCallback implements TalnolorRequestCallback {

        /**
         * Subclasses override this to drop events; when it returns false, each callback returns
         * before any listener is called.
         */
        protected boolean isActive() {
            return true;
        }

        @Override
        public void onError(RequestError error) {
            // Listeners are called while the lock is held, so a listener that blocks here delays
            // every other add, remove and forwarded event.
            synchronized (RequestService.this) {
                if (!this.isActive()) {
                    return;
                }
                for (C l : new ArrayList<>(listeners)) {
                    l.onError(error);
                }
            }
        }

        @Override
        public void onInternetException(InternetException internetException) {
            synchronized (RequestService.this) {
                if (!this.isActive()) {
                    return;
                }
                for (C l : new ArrayList<>(listeners)) {
                    l.onInternetException(internetException);
                }
            }
        }

        @Override
        public void onRawData(byte[] response) {
            synchronized (RequestService.this) {
                if (!this.isActive()) {
                    return;
                }
                for (C l : new ArrayList<>(listeners)) {
                    l.onRawData(response);
                }
            }
        }

        @Override
        public void onRequestComplete() {
            synchronized (RequestService.this) {
                if (!this.isActive()) {
                    return;
                }
                for (C l : new ArrayList<>(listeners)) {
                    l.onRequestComplete();
                }
            }
        }

        @Override
        public void onCancel() {
            synchronized (RequestService.this) {
                if (!this.isActive()) {
                    return;
                }
                for (C l : new ArrayList<>(listeners)) {
                    l.onCancel();
                }
            }
        }
    }

}
