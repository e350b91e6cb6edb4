/*
 * Feeds a circular dial of quick-access locations: a center view for the current position and one
 * ring item per slot, each backed by a candidate location. The slot count is fixed at construction
 * from the requested item count, plus one slot when the dynamic favorite option is on.
 * setCandidates later fills the candidate list with the dynamic favorite first, and slots beyond
 * the list get a null item. Taps on the center or a ring item are forwarded to the registered
 * DialActionListener; nothing happens while none is set.
 */
package de.talnolor.planner.request.kids;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.adapter.AbstractViewAdapter;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;
import de.talnolor.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dial adapter for Locations
 */
public class DialAdapter extends AbstractViewAdapter {
    public Context context;
    /**
     * Fixed at construction and not updated by setCandidates, so slots can outnumber candidates.
     */
    public final int count;
    public DialActionListener listener;
    /**
     * Filled only by setCandidates; index 0 holds the dynamic favorite when that option is
     * enabled.
     */
    public final List<SmartLocationCandidate> candidates = new ArrayList<>();
    public final boolean dynamicFavoriteEnabled;


    public interface DialActionListener {
        void onEditClicked();

        void onTakeMeThereClicked(SmartLocationCandidate candidate);
    }

    public DialAdapter(Context context, int itemCount) {

        this.context = context;
        // Read from the main configuration, defaulting to true when the key is absent.
        this.dynamicFavoriteEnabled = MainConfig.getInstance().getBoolean("KIDSAPP_ENABLE_DYNAMIC_FAVORITE", true);
        // Example: 5 configured items give 6 slots with the flag on and 5 with it off.
        int favoriteCount = dynamicFavoriteEnabled ? 1 : 0;

        // plus one for the dynamic favorite item
        this.count = itemCount + favoriteCount;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public int getCandidateCount() {
        return candidates.size();
    }

    @Override
    public SmartLocationCandidate getItem(int i) {
        // Slots past the filled candidates yield null instead of failing, as do all slots before
        // setCandidates has run.
        if (i < candidates.size()) {
            return candidates.get(i);
        } else {
            return null;
        }
    }


    @Override
    public View getItemView(View view, ViewGroup viewGroup) {
        DialCenterView startInputSurface;
        if (view == null) {
            startInputSurface = new DialCenterView(context);
        } else {
            startInputSurface = (DialCenterView) view;
        }
        startInputSurface.setTitle(context.getResources().getString(R.string.haf_kids_dial_current_psition));
        startInputSurface.setImage(R.drawable.haf_waehlscheibe_location);
        // The center's drag-and-drop tag is a freshly created current-position location.
        Location currentPosition = LocationUtils.createCurrentPosition(context);
        startInputSurface.setTag(R.id.tag_drag_and_drop, currentPosition);
        startInputSurface.setOnClickListener(this::onEditClick);
        return startInputSurface;
    }

    public void onEditClick(View view) {
        if (listener != null) {
            listener.onEditClicked();
        }
    }

    public void onTakeMeThereClick(View view) {
        if (view instanceof DialTakeMeThereItemView && listener != null) {
            listener.onTakeMeThereClicked(((DialTakeMeThereItemView) view).getCandidate());
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DialTakeMeThereItemView itemView;
        if (view instanceof DialTakeMeThereItemView) {
            itemView = (DialTakeMeThereItemView) view;
        } else {
            itemView = new DialTakeMeThereItemView(context);
        }
        SmartLocationCandidate candidate = getItem(position);
        itemView.setItem(candidate);
        // Empty slots still get a view, but only filled slots get a drag-and-drop tag.
        if (candidate != null) {
            itemView.setTag(R.id.tag_drag_and_drop, candidate.getLocation());
        }
        configureItemView(itemView, true);
        return itemView;
    }

    public void setListener(DialActionListener listener) {
        this.listener = listener;
    }

    public void setCandidates(List<HistoryItem<SmartLocation>> candidates) {
        this.candidates.clear();
        if (dynamicFavoriteEnabled) {
            // A synthetic entry with its own fixed id and the "search" marker, placed ahead of all
            // history entries.
            SmartLocation currentPosition = new SmartLocation(new Location("dynamic_favorite", 99), context.getString(R.string.haf_kids_dial_dynamic_favorite), "search");
            this.candidates.add(currentPosition);
        }
        if (candidates != null) {
            for (HistoryItem<SmartLocation> c : candidates) {
                this.candidates.add(c.getData());
            }
        }
        // The list was replaced in place, so the dial must redraw.
        notifyDataSetChanged();
    }

    public void configureItemView(DialTakeMeThereItemView itemView, boolean clickEnabled) {
        itemView.setClickable(clickEnabled);
        // Passing null when disabled keeps a recycled view from still forwarding taps.
        itemView.setOnClickListener(clickEnabled ? this::onTakeMeThereClick : null);
    }
}
