/*
 * Location view model for a station info header, providing an optional location icon and a header
 * message adapter. The adapter is built once from the message configuration. On each request it is
 * refilled from the location and refreshed, but it is handed out only when message tagging is
 * enabled and the location carries messages.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.Location;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.utils.LocationResourceProvider;

public class LocationStationInfoViewModel extends LocationSimpleViewModel {

    private MessageRepresentationAdapter<MessageHolder> headerMessageAdapter;

    public LocationStationInfoViewModel(@NonNull Context context, @NonNull Location location) {
        super(context, location);

        MessageConfiguration messageConfig = MessageConfiguration.getInstance(context);
        // Created once per view model and reused, so repeated binds update the same adapter rather
        // than allocating new ones.
        headerMessageAdapter = new TagAwareMessageRepresentationAdapter<MessageHolder>(context, messageConfig.getConfiguration("StationBoardInfoHeader"), null);
    }

    public Drawable getIcon() {
        if (TalnolorConfig.getInstance().showStationTableHeaderLocationIcon()) {
            // Type 1 locations use a fixed stop drawable; other types use the drawable from the
            // location's resources. Without the config flag, no icon is returned.
            return location.getType() == 1 ? ContextCompat.getDrawable(context, R.drawable.haf_loc_halt) : new LocationResourceProvider(context, location).getDrawable();
        }
        return null;
    }

    @Override
    public CustomListAdapter getRtLocationHeaderMessageAdapter() {
        if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            // Messages are set and the change is notified before returning, so the view receives
            // current content; when there are no messages or tagging is off, the result is null.
            if (location != null && location.getMessageCount() > 0) {
                headerMessageAdapter.setMessages(location);
                headerMessageAdapter.notifyDataSetChanged();
                return headerMessageAdapter;
            }
        }
        return null;
    }
}
