/*
 * Binds a location to a departures header row with one bold title line, no icon and no favorite
 * button. Clicks through the favorite listener first report to the optional tracking listener,
 * then toggle the favorite through History main-mast handling. The header message adapter is built
 * from the location's own messages under the HomeNearbyDeparturesLocationInfo configuration, and
 * only when message tagging is enabled.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.Location;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.history.History;
import de.talnolor.home.HomeModule;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public class LocationDeparturesViewModel extends LocationViewModel {

    /**
     * Optional; when null, favorite clicks are not tracked.
     */
    HomeModule.TrackingListener trackingListener;

    /**
     * Sets the protected base fields directly; the stored context is needed later to build the
     * message adapter.
     */
    public LocationDeparturesViewModel(@NonNull Context context, @NonNull Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    public View.OnClickListener getFavoriteOnClickListener(@NonNull final FavoriteAndDistanceView favoriteAndDistanceView) {
        // The tracking listener is read at click time, not here, so a listener set after this one
        // was created is still used.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the favorite toggle and is skipped without a listener.
                if (trackingListener != null) {
                    trackingListener.trackFavoriteItemClick();
                }
                // Uses main-mast favorite handling instead of the base FavoriteOnClickListener.
                History.executeClickWithMainMast(favoriteAndDistanceView);
            }
        };
    }

    @Override
    public int getTitleTextMaxLines() {
        // One line, where the base class allows two.
        return 1;
    }

    @Override
    public Typeface getTextStyle() {
        return Typeface.DEFAULT_BOLD;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public boolean getFavoriteButtonVisible() {
        return false;
    }

    @Override
    public CustomListAdapter getRtLocationHeaderMessageAdapter() {
        // Returns null unless message tagging is enabled and the location carries at least one
        // message. A new adapter is built on every call.
        if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            if (location != null && location.getMessageCount() > 0) {
                // Looked up with the stored context on each call, since nothing here is cached
                // between calls.
                MessageConfiguration messageConfiguration = MessageConfiguration.getInstance(context);
                MessageRepresentationAdapter<MessageHolder> tableMessageAdapter = new TagAwareMessageRepresentationAdapter<>(context, messageConfiguration.getConfiguration("HomeNearbyDeparturesLocationInfo"), null);
                tableMessageAdapter.setMessages(location);
                return tableMessageAdapter;
            }
        }

        return null;
    }

    /**
     * May be called at any time, also with null to stop tracking later clicks.
     */
    public void setTrackingListener(HomeModule.TrackingListener trackingListener) {
        this.trackingListener = trackingListener;
    }
}
