/*
 * Extends the item edit model in two ways. An item without a drawable gets the first icon that no
 * stored entry uses yet. A bindable flag tells whether the item's location equals the last known
 * device position, and it is recomputed whenever either side changes through setLocation or
 * setCurrentLocation.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;
import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereEntry;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.utils.TakeMeThereResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KidsAppTakeMeThereItemEditModel extends TakeMeThereItemEditModel {

    /**
     * Last device position handed in; it stays null until setCurrentLocation is called.
     */
    @Nullable
    private Location currentLocation = null;
    private boolean currentLocationSet;

    public KidsAppTakeMeThereItemEditModel(@NonNull Context context, @NonNull TakeMeThereItem item) {
        super(item, new TakeMeThereResourceProvider(context));
        // A null drawable for the item triggers picking an unused icon, so a new item does not
        // start without one.
        if (resourceProvider.getDrawable(item) == null) {
            assignUnusedIcon();
        }
    }

    /**
     * Starts from all icon ids and removes each stored entry's title. Example: with ids a, b, c
     * and stored titles b and x, the list ends as a, c and a is set. If every id is taken, the
     * icon is left as it was.
     */
    private void assignUnusedIcon() {
        TakeMeThereStore store = TakeMeThereStore.getInstance();
        List<String> availableIcons = new ArrayList<>(Arrays.asList(resourceProvider.getAllIconIds()));
        for (int i = 0; i < store.getItemCount(); i++) {
            // A stored entry keeps the item's icon key as its title.
            TakeMeThereEntry entry = store.getItem(i);
            if (entry != null && entry.getTitle() != null) {
                availableIcons.remove(entry.getTitle());
            }
        }
        if (!availableIcons.isEmpty()) {
            setIcon(availableIcons.get(0));
        }
    }

    @Bindable
    public boolean isCurrentLocation() {
        return currentLocationSet;
    }

    @Override
    protected void setLocation(@NonNull Location l) {
        super.setLocation(l);
        updateCurrentLocationFlag();
    }

    /**
     * The device position becomes the item's location only when the item has none. Otherwise only
     * the flag is updated, so a location already chosen is kept.
     */
    public void setCurrentLocation(@NonNull Location l) {
        this.currentLocation = l;
        if (item.getLocation() == null) {
            setLocation(l);
        } else {
            updateCurrentLocationFlag();
        }
    }

    private void updateCurrentLocationFlag() {
        // Equality with the item's location is tested on each call; a null device position always
        // clears the flag.
        currentLocationSet = currentLocation != null && currentLocation.equals(item.getLocation());
        notifyPropertyChanged(87);
    }
}
