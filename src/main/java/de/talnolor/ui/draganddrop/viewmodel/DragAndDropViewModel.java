/*
 * Supplies a drag-and-drop view with the device's current position as live data and with a list of
 * history items. The configuration read at construction decides which history list is used and
 * whether history is shown. The position is posted once in the constructor, again on each
 * updateCurrentLocation call, and whenever a location result arrives through the callback.
 */
package de.talnolor.ui.draganddrop.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.proxy.location.LocationResultCallback;
import de.talnolor.utils.LocationUtils;

import java.util.List;

public class DragAndDropViewModel extends ViewModel implements LocationResultCallback {
    public final boolean historyEnabled;
    public final MutableLiveData<Location> currentLocation = new MutableLiveData<>();
    public final LiveData<List<HistoryItem<SmartLocation>>> historyItems;

    public DragAndDropViewModel(Context context) {
        super();
        boolean showTakeMeThere = MainConfig.getInstance().isTakeMeThereEnabled() && MainConfig.getInstance().getTakeMeThereBarPosition() ==
                MainConfig.TakeMeThereBarPosition.UNDER;
        boolean isBar = MainConfig.getInstance().getDragAndDropStyle() == MainConfig.DragAndDropStyle.BAR;

        // History is enabled only when the take-me-there bar is on, sits UNDER the view, and the
        // drag-and-drop style is BAR; any other style or position gives false.
        this.historyEnabled = showTakeMeThere && isBar;

        // The full location history is chosen only for the take-me-there-under case with a non-bar
        // style. Every other combination uses the regular-access history, including take-me-there
        // being off.
        this.historyItems = (showTakeMeThere && !isBar
                ? History.getLocationHistory()
                : History.getRegularAccessLocationHistory()).getLiveItems();

        updateCurrentLocation(context);
    }

    @Override
    public void onLocationResult(Location location, int index) {
        // postValue may be called from any thread and delivers the value on the main thread. The
        // index argument is not used.
        currentLocation.postValue(location);
    }

    public MutableLiveData<Location> getCurrentLocation() {
        return currentLocation;
    }

    public LiveData<List<HistoryItem<SmartLocation>>> getHistoryItems() {
        return historyItems;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public void updateCurrentLocation(Context context) {
        // Observers see the new position only after the main thread handles the post, not on
        // return from this call.
        currentLocation.postValue(LocationUtils.createCurrentPosition(context));
    }
}
