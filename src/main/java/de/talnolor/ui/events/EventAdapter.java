/*
 * Supplies one EventView per event to a list, building each view on first request and caching it
 * by event, and keeps one shared empty view that shows a loading indicator, a no-events text or an
 * error message. Callers feed the list through setEvents and clear it with reset; setLoading and
 * setErrorMessage hand their changes to the main thread.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.data.Event;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAdapter extends CustomListAdapter {

    private List<Event> events;
    /**
     * Cache keyed by the Event itself, so lookups rest on Event's equals and hashCode; only reset
     * empties it, setEvents does not.
     */
    private Map<Event, EventView> eventViews;
    private Context context;
    EmptyAdapterView emptyView;

    public EventAdapter(Context c) {
        eventViews = new HashMap<>();
        context = c;
        emptyView = new EmptyAdapterView(c);
        emptyView.setText(context.getString(R.string.haf_no_event_found));
        emptyView.setProgressMode(false);
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.size();
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup parent) {
        return emptyView;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        Event event = events.get(position);
        // A cached view is returned as is, so an equal event in a later list reuses the view built
        // for the earlier one.
        if (eventViews.get(event) != null) {
            return eventViews.get(event);
        } else {
            EventView evi = new EventView(context);
            evi.setEvent(events.get(position));
            eventViews.put(event, evi);
            return evi;
        }
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void reset() {
        events = null;
        eventViews.clear();
    }

    public void setLoading(final boolean b) {
        // Posting to the main looper lets callers on background threads change the empty view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                emptyView.setProgressMode(b);
            }
        });
    }

    public void setErrorMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                emptyView.setProgressMode(false);
                emptyView.setText(msg);
            }
        });
    }
}
