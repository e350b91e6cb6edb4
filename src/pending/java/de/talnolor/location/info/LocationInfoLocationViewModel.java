/*
 * Holds a location for the station info screen together with two real-time header message adapters
 * built from a MessageHolder: one for message text and one for message icons. With message tagging
 * enabled, each adapter is a tag-aware adapter built from the message configuration entry named by
 * its key; otherwise only a detail adapter for the text is built. The getters return whatever
 * setMessageHolder last left, which may be null. A separate flag reports whether the view is
 * clickable.
 */
package de.talnolor.location.info;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.data.Location;
import de.talnolor.data.MessageHolder;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.MessageDetailAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.ui.viewmodel.LocationStationInfoViewModel;

public class LocationInfoLocationViewModel extends LocationStationInfoViewModel {

    /**
     * Both adapters stay null until setMessageHolder builds them.
     */
    private MessageRepresentationAdapter<MessageHolder> rtHeaderMessageAdapter;
    private MessageRepresentationAdapter<MessageHolder> rtHeaderMessageIconAdapter;
    private boolean clickable;

    public LocationInfoLocationViewModel(@NonNull Context context, @NonNull Location location) {
        super(context, location);
    }

    @Override
    public CustomListAdapter getRtLocationHeaderMessageIconAdapter() {
        return rtHeaderMessageIconAdapter;
    }

    @Override
    public CustomListAdapter getRtLocationHeaderMessageAdapter() {
        return rtHeaderMessageAdapter;
    }

    public void setMessageHolder(MessageHolder messageHolder, String messageConfigKey, String iconMessageConfigKey) {
        // A null holder clears both adapters.
        if (messageHolder != null) {
            if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
                MessageConfiguration configuration = MessageConfiguration.getInstance(context);

                // A null icon key clears the icon adapter, but a null message key leaves the
                // message adapter at its previous value.
                if (iconMessageConfigKey != null) {
                    rtHeaderMessageIconAdapter = new TagAwareMessageRepresentationAdapter<>(context, configuration.getConfiguration(iconMessageConfigKey), messageHolder);
                } else {
                    rtHeaderMessageIconAdapter = null;
                }

                if (messageConfigKey != null) {
                    rtHeaderMessageAdapter = new TagAwareMessageRepresentationAdapter<>(context, configuration.getConfiguration(messageConfigKey), messageHolder);
                }

            } else {
                // Without tagging only the text adapter is replaced; the icon adapter keeps
                // whatever it held before.
                rtHeaderMessageAdapter = new MessageDetailAdapter<>(context, messageHolder);
            }
        } else {
            rtHeaderMessageAdapter = null;
            rtHeaderMessageIconAdapter = null;
        }
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setLocation(@NonNull Location location) {
        // Only the location is replaced; the message adapters are not rebuilt for it.
        this.location = location;
    }
}
