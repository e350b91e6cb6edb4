/*
 * Keeps a map preview in step with the edited item. Each change of location, initials or icon, and
 * each showing of the screen, redraws the item on the optional map screen. The map data added last
 * is kept so it can be removed before a fresh copy is added and zoomed to.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.utils.TakeMeThereResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class MapTakeMeThereItemEditModel extends TakeMeThereItemEditModel {

    private final BasicMapScreen mapScreen;
    private MapData mapData;

    public MapTakeMeThereItemEditModel(@NonNull TakeMeThereItem item, @Nullable BasicMapScreen mapScreen, TakeMeThereResourceProvider resourceProvider) {
        super(item, resourceProvider);
        this.mapScreen = mapScreen;
        // Preview mode is switched on once here; with no map screen, every map update is skipped.
        if (mapScreen != null) {
            mapScreen.enablePreviewMode(null);
        }
        updateMapData();
    }

    /**
     * Does nothing until the item has a location. The item is wrapped in a one-element list
     * because the map screen takes items as a list.
     */
    private void updateMapData() {
        if (mapScreen != null && item.getLocation() != null) {
            // Removing the earlier data first leaves only one copy of the item on the map.
            if (mapData != null) {
                mapScreen.removeMapData(mapData);
            }
            List<TakeMeThereItem> items = new ArrayList<>();
            items.add(item);
            mapData = mapScreen.addTakeMeThereItems(items);
            mapScreen.zoomOnMapData(mapData);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        updateMapData();
    }

    @Override
    protected void setLocation(@NonNull Location l) {
        super.setLocation(l);
        updateMapData();
    }

    @Override
    protected void setInitials(@NonNull String initials) {
        super.setInitials(initials);
        updateMapData();
    }

    @Override
    protected void setIcon(@NonNull Bitmap bm) {
        super.setIcon(bm);
        updateMapData();
    }

    @Override
    protected void setIcon(@NonNull String key) {
        super.setIcon(key);
        updateMapData();
    }
}
