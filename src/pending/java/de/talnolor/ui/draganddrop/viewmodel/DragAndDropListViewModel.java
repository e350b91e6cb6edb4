/*
 * Holds what the drag-and-drop location list shows: the live location history, the take-me-there
 * items, whether the take-me-there bar appears, and a current position value. Config is read once
 * in the constructor; the current position starts as the device position when showing it is
 * enabled, and locations later delivered through setStation replace it.
 */
package de.talnolor.ui.draganddrop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.content.Context;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.utils.LocationUtils;

import java.util.List;

public class DragAndDropListViewModel extends ViewModel implements INeedStation {

    private final boolean showTakeMeThereBar;
    @NonNull
    private final LiveData<List<HistoryItem<Location>>> historyList;
    @NonNull
    private final LiveData<List<TakeMeThereItem>> takeMeThereList;
    @NonNull
    private final MutableLiveData<Location> currentPosition;
    private final boolean showCurrentPosition;

    public DragAndDropListViewModel(Context context) {

        currentPosition = new MutableLiveData<>();

        MainConfig.DragAndDropStyle takeMeTherePosition = MainConfig.getInstance().getDragAndDropStyle();
        // Take-me-there items appear as a bar or as a list depending on the configured style, and
        // only when the feature is enabled.
        showTakeMeThereBar = takeMeTherePosition == MainConfig.DragAndDropStyle.BAR && TalnolorConfig.getInstance().isTakeMeThereEnabled();
        boolean showTakeMeThereList = takeMeTherePosition == MainConfig.DragAndDropStyle.LIST && TalnolorConfig.getInstance().isTakeMeThereEnabled();
        historyList = History.getLocationHistory().getLiveItems();
        // Without the list style, an empty live data with no value is returned, so
        // getTakeMeThereList never gives null.
        takeMeThereList = showTakeMeThereList ? TakeMeThereStore.getInstance().getAllLive() : new MutableLiveData<>();
        showCurrentPosition = TalnolorConfig.getInstance().getBool("DRAG_AND_DROP_SHOW_CURRENT_POS", true);

        setDefaultCurrentPosition(context);
    }

    public boolean isShowTakeMeThereBar() {
        return showTakeMeThereBar;
    }

    @NonNull
    public LiveData<List<HistoryItem<Location>>> getHistoryList() {
        return historyList;
    }

    @NonNull
    public LiveData<List<TakeMeThereItem>> getTakeMeThereList() {
        return takeMeThereList;
    }

    @NonNull
    public MutableLiveData<Location> getCurrentPosition() {
        return currentPosition;
    }

    public boolean isShowCurrentPosition() {
        return showCurrentPosition;
    }

    public void setDefaultCurrentPosition(Context context) {
        if (showCurrentPosition) {
            // postValue lets this run off the main thread; nothing is posted when the setting is
            // off, leaving the value unset.
            currentPosition.postValue(LocationUtils.createCurrentPosition(context));
        }
    }

    @Override
    @AnyThread
    public void setStation(Location location, int requestId) {
        // Any location delivered here replaces the current position, from whichever thread the
        // caller is on.
        currentPosition.postValue(location);
    }

}
