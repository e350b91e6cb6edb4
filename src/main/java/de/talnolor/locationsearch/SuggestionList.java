package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * Entries are unique by location, except next to FIXED ones. Adding a known location merges into
 * the existing entry.
 */
public class SuggestionList extends ArrayList<Suggestion> {

    private Context context;

    public SuggestionList(Context context) {
        this.context = context;
    }

    public void cut(int size) {
        // No-op when size is at least the current size.
        if (size < size()) {
            this.removeRange(size, size());
        }
    }

    public void add(Location location, Suggestion.Origin origin) {
        super.add(new Suggestion(context, location, origin));
    }

    public Suggestion get(Location location) {
        // Linear search by location equality. Returns the first match or null.
        for (int i = 0; i < size(); i++) {
            if (get(i).location.equals(location)) {
                return get(i);
            }
        }
        return null;
    }

    @Override
    public boolean add(Suggestion suggestion) {
        Suggestion existingSuggestion = get(suggestion.location);
        // A FIXED entry never absorbs a duplicate, so the new suggestion is appended beside it.
        if (existingSuggestion == null || existingSuggestion.origin == Suggestion.Origin.FIXED) {
            return super.add(suggestion);
        } else {
            // Flags are ORed. The new suggestion's title, icon and order are dropped, and false
            // tells the caller it was not appended.
            existingSuggestion.fromContacts = existingSuggestion.fromContacts || suggestion.fromContacts;
            existingSuggestion.fromHistory = existingSuggestion.fromHistory || suggestion.fromHistory;
            existingSuggestion.fromOnline = existingSuggestion.fromOnline || suggestion.fromOnline;
            existingSuggestion.fromKernel = existingSuggestion.fromKernel || suggestion.fromKernel;
            // take over the remote id of an online match if the existing suggestion has none
            if (suggestion.fromOnline && existingSuggestion.location.getRemoteId() == null) {
                existingSuggestion.location = new Location.Builder(existingSuggestion.location).withRemoteId(suggestion.location.getRemoteId()).build();
            }
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends Suggestion> collection) {
        // On an empty list, items are added without merging, so duplicates inside the collection
        // stay separate entries.
        if (size() == 0) {
            // list is empty, so there is nothing to merge with
            return addAllDirect(collection);
        } else {
            // must do individual "add" so duplicate location ids will be evaluated
            for (Suggestion s : collection) {
                add(s);
            }
            return true;
        }
    }

    /**
     * Appends without any duplicate merging.
     */
    public boolean addAllDirect(Collection<? extends Suggestion> collection) {
        return super.addAll(collection);
    }

    public void sort() {
        Collections.sort(this, new SuggestionComparator());
    }

    /**
     * Best ranking first (see {@link Suggestion#ranking()}); within one ranking by ascending
     * order. The sort is stable, so equal entries keep their place.
     */
    static class SuggestionComparator implements Comparator<Suggestion> {
        @Override
        public int compare(Suggestion first, Suggestion second) {
            int byRanking = Integer.compare(second.ranking(), first.ranking());
            return byRanking != 0 ? byRanking : Integer.compare(first.order, second.order);
        }
    }
}
