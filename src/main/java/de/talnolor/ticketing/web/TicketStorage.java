/*
 * Keeps the app's tickets in one shared object. They are loaded lazily from a key-value store,
 * where they sit as a JSON list under "ticketData", and then held in memory. Every read or change
 * first calls ensureLoaded, and every change goes through save. save writes the whole list back
 * and queues a single change notice for the registered listeners on the main thread. Methods that
 * touch the list are synchronized on the instance, which callers get from getInstance.
 */
package de.talnolor.ticketing.web;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.proguard.Keep;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import com.google.gson.reflect.TypeToken;

@Keep
public class TicketStorage {
    public List<Ticket> tickets; // null when not loaded yet

    /**
     * Captures the generic List<Ticket> type so Gson builds Ticket elements rather than plain maps
     * when reading the stored JSON.
     */
    public static final Type ticketListType = new TypeToken<List<Ticket>>(){}.getType();
    public final KeyValueStore storage;
    public final Gson gson;
    public final Set<Listener> listeners = new HashSet<>();
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread, whichever
     * thread called save.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only runs the listener notification; the storage write itself happens directly in save.
     */
    public final Runnable saveRunnable = () -> notifyListeners();

    public static TicketStorage instance;

    public interface Listener {
        void onTicketsChanged();
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onTicketsChanged();
        }
    }

    private TicketStorage() {
        storage = StorageFacade.openStore("tickets");
        gson = new GsonBuilder().create();
    }

    @Keep
    public static TicketStorage getInstance() {
        if (instance == null) {
            instance = new TicketStorage();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Returns a new list so callers can iterate or change it without touching the stored one; the
     * Ticket objects themselves are shared.
     */
    public synchronized List<Ticket> getTickets() {
        ensureLoaded();
        return new ArrayList<>(tickets);
    }

    /**
     * The first call reads the stored JSON, or starts an empty list if nothing is stored yet;
     * later calls return at once because tickets is no longer null.
     */
    public final synchronized void ensureLoaded() {
        if (tickets == null) {
            if (storage.contains("ticketData")) {
                tickets = gson.fromJson(storage.get("ticketData"), ticketListType);
            } else {
                tickets = new ArrayList<>();
            }
        }
    }

    /**
     * Removing the pending post before posting again makes several saves collapse into one notice.
     * For example, three inserts made before the main thread runs the queued runnable give one
     * onTicketsChanged.
     */
    public final void scheduleSave() {
        handler.removeCallbacks(saveRunnable);
        handler.post(saveRunnable);
    }

    @Keep
    public synchronized Ticket findTicketById(String id) {
        ensureLoaded();
        for (Ticket t : tickets) {
            if (id.equals(t.getId())) {
                return t;
            }
        }
        return null;
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call rewrites the whole list as JSON; the write is skipped while the list was never
     * loaded.
     */
    public final synchronized void save() {
        scheduleSave();

        if (tickets != null) {
            storage.put("ticketData", gson.toJson(tickets));
        }
    }

    @Keep
    public synchronized void insert(Ticket ticket) {
        ensureLoaded();
        // Duplicates are rejected by id before anything changes, so a failed insert leaves both
        // the list and the store as they were.
        if (findTicketById(ticket.getId()) != null) {
            throw new IllegalArgumentException("Duplicate id " + ticket.getId());
        }
        tickets.add(ticket);
        save();
    }

    @Keep
    public synchronized void removeTicketById(String ticketId) {
        ensureLoaded();
        // Removes every ticket with the given id, not just the first, and saves even when nothing
        // matched.
        Iterator<Ticket> it = tickets.iterator();
        while (it.hasNext()) {
            if (ticketId.equals(it.next().getId())) {
                it.remove();
            }
        }
        save();
    }

    @Keep
    public synchronized void replaceAll(List<Ticket> newTickets) {
        ensureLoaded();
        // Clears and refills the existing list instead of keeping newTickets, so later changes to
        // the caller's list do not reach the stored one.
        tickets.clear();
        tickets.addAll(newTickets);
        save();
    }

    @Keep
    public synchronized void set(Ticket ticket) {
        ensureLoaded();
        for (int i = 0; i < tickets.size(); i++) {
            if (ticket.getId().equals(tickets.get(i).getId())) {
                tickets.set(i, ticket);
                save();
                return;
            }
        }

        tickets.add(ticket);

        save();
    }

    @Keep
    public synchronized void update(Ticket ticket) {
        ensureLoaded();
        for (int i = 0; i < tickets.size(); i++) {
            if (ticket.getId().equals(tickets.get(i).getId())) {
                tickets.set(i, ticket);
                save();
                return;
            }
        }
    }
}
