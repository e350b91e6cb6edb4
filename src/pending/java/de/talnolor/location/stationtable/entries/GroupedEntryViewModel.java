/*
 * Row model for a group of entries, whose base row data comes from the given important entry while
 * the group model is held in wrappedModel. The direction, countdown and station-name flags passed
 * to the base are taken from the group model at construction. Each change takes copy() of the
 * current group model, modifies it and sets it, so observers of wrappedModel are notified.
 */
package de.talnolor.location.stationtable.entries;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import de.talnolor.data.StationTableEntry;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel;
import de.talnolor.utils.GeneralStationTableUtils;

/**
 * Wraps a {@link GroupedStationTableEntryViewModel} into a {@link LiveData} value.
 */
@KeepViewModel
@MainThread
public class GroupedEntryViewModel extends EntryViewModel {

    private final MutableLiveData<GroupedStationTableEntryViewModel> wrappedModel = new MutableLiveData<>();

    public GroupedEntryViewModel(@NonNull EntryFormatter formatter, @NonNull StationTableEntry importantEntry, @NonNull GroupedStationTableEntryViewModel groupedEntry) {
        super(formatter, importantEntry, groupedEntry.isDeparture(), groupedEntry.isCountDown(), groupedEntry.isShowStationName());

        wrappedModel.setValue(groupedEntry);
    }

    public LiveData<GroupedStationTableEntryViewModel> getWrappedModel() {
        return wrappedModel;
    }

    /**
     * Updates the base countdown, which drives the content description and stop-time bundle, and
     * then the group model's own countdown. The group part is skipped when no group model is set.
     */
    @Override
    public void setCountdown(boolean countdown) {
        super.setCountdown(countdown);
        GroupedStationTableEntryViewModel currentModel = wrappedModel.getValue();
        if (currentModel != null) {
            currentModel = currentModel.copy();
            currentModel.setCountDown(countdown);

            wrappedModel.setValue(currentModel);
        }
    }


    /**
     * Replaces only the group's next best entry index, which GeneralStationTableUtils computes
     * from the group's entries and direction. The base entry is left untouched, and nothing
     * happens without a group model.
     */
    @Override
    public void updateByTime() {
        GroupedStationTableEntryViewModel currentModel = wrappedModel.getValue();
        if (currentModel != null) {
            currentModel = currentModel.copy();
            currentModel.setNextBestEntryIndex(GeneralStationTableUtils.getNextBestTimeEntry(currentModel.getEntries(), currentModel.isDeparture()));

            wrappedModel.setValue(currentModel);
        }
    }
}
