package de.talnolor.storage.profile;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.cloud.CloudDataSync;
import de.talnolor.cloud.CloudManager;
import de.talnolor.cloud.profile.ProfileCallback;
import de.talnolor.cloud.profile.ProfileStore;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.merger.ConflictResolutionStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Coordinates syncing of saved profiles between local storage and the cloud.
 */
public class ProfileRepository implements ProfileRepository2 {

    public final ProfileSync syncStore;

    /**
     * Last profile removed while logged in. discardPending saves it again. Any later removal call
     * replaces it or clears it.
     */
    public RequestProfile pendingProfile;

    public boolean loggedIn;
    public RequestProfile selectedProfile;

    /**
     * Publishes the whole profile list and is returned by getProfilesLiveData.
     */
    public final MutableLiveData<List<RequestProfile>> selectedProfileLiveData = new MutableLiveData<>();

    public final MutableLiveData<RequestProfile> selectedLiveData = new MutableLiveData<>();
    /**
     * Set true by clearSelection when logged in. Set false when logged out or when that sync
     * reports an error.
     */
    public final MutableLiveData<Boolean> syncingLiveData = new MutableLiveData<>(false);

    public final MutableLiveData<Event<ErrorInfo>> errorLiveData = new MutableLiveData<>();

    public ProfileRepository() {
        syncStore = new ProfileSync();

        // always listen to cloud profile changes (event will be null if not logged in)
        CloudManager.addProfileListener(new CloudProfileListener());
    }

    @Override
    public synchronized void selectProfileById(String id) {
        final int profileIndex = indexOfProfile(id);
        // An unknown id selects nothing. Unlike setSelectedProfile, this does not check loggedIn.
        RequestProfile selectedProfile = profileIndex != -1 ? profiles.get(profileIndex) : null;
        setSelected(selectedProfile);
    }

    @Override
    public synchronized void clearSelection() {
        // Reloads through a sync where the cloud side wins conflicts. On success replaceProfiles
        // refreshes the selection. Nothing is cleared here directly.
        if(loggedIn) {
            syncingLiveData.postValue(true);
            syncStore.sync(this.profiles, new ProfileSyncCallback(),
                    ConflictResolutionStrategy.TAKE_THEIRS);
        } else {
            syncingLiveData.postValue(false);
        }

    }

    @Override
    public LiveData<Boolean> getSelectionSupportedData() {
        return syncingLiveData;
    }

    @Override
    public boolean isSelectionSupported() {
        return true;
    }

    public class CloudProfileListener implements ProfileCallback {

        @Override
        public void onResult(ProfileStore response, boolean isDelete) {
            onCloudProfileChanged(response);
        }
    }

    public class ProfileListCallback implements CloudDataSync.Callback<List<RequestProfile>> {

        @Override
        public void onError(ErrorInfo errorInfo) {
            // Posts only real errors, each wrapped in a one-shot Event.
            if (errorInfo.hasError()) {
                errorLiveData.postValue(new Event<>(errorInfo));
            }
        }

        @Override
        public void onSuccess(List<RequestProfile> profiles) {
            // replace profile list with successfully retrieved data
            replaceProfiles(profiles);
        }
    }

    public class ProfileSyncCallback extends ProfileListCallback {
        @Override
        public void onError(ErrorInfo errorInfo) {
            super.onError(errorInfo);
            syncingLiveData.postValue(false);
        }
    }

    /**
     * List of all currently saved profiles.
     */
    public List<RequestProfile> profiles = new ArrayList<>();

    @Override
    public synchronized void removeProfile(RequestProfile profile) {
        // Cleared first, so a call that removes nothing also drops an older pending profile.
        pendingProfile = null;
        if (!loggedIn) {
            return;
        }
        int index = indexOfProfile(profile.getId());
        if (index < 0) {
            return;
        }
        // remember the removed profile so that it can be restored
        pendingProfile = profile;
        // make update
        List<RequestProfile> copy = new ArrayList<>(profiles);
        // Edits a copy. The current list may be Collections.emptyList() after logout, which cannot
        // be changed, and observers already hold it.
        copy.remove(index);
        // Must run before the sync, which reads this.profiles and so sends the new list, with
        // local changes winning conflicts.
        updateList(copy);
        // update selection
        refreshSelection();
        // sync changes
        syncStore.sync(this.profiles, new ProfileListCallback(), ConflictResolutionStrategy.TAKE_OURS);
    }

    @Override
    public synchronized void setSelectedProfile(RequestProfile profile) {
        if (!loggedIn) {
            return;
        }
        // A profile not in the list is treated as null, which clears the selection.
        if (profile != null && indexOfProfile(profile.getId()) < 0) {
            profile = null;
        }
        setSelected(profile);
    }

    @Override
    public synchronized void saveProfile(RequestProfile profile, boolean overwrite) {
        if (!loggedIn) {
            return;
        }
        int index = indexOfProfile(profile.getId());
        // Without overwrite an existing id is left as is and nothing is synced.
        if (index < 0 || overwrite) {
            // make update
            List<RequestProfile> copy = new ArrayList<>(profiles);
            if (index < 0) {
                copy.add(profile);
            } else {
                copy.set(index, profile);
            }
            updateList(copy);
            // sync changes
            syncStore.sync(this.profiles, new ProfileListCallback(), ConflictResolutionStrategy.TAKE_OURS);
        }
    }

    @Override
    public synchronized boolean hasProfileNamed(CharSequence name) {
        for (RequestProfile profile : profiles) {
            // Exact, case-sensitive match. TextUtils.equals accepts null on either side.
            if (TextUtils.equals(name, profile.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void discardPending() {
        RequestProfile profile = pendingProfile;
        if (profile != null) {
            // overwrite is false, so the profile comes back only if its id is absent and the user
            // is still logged in.
            saveProfile(profile, false);
        }
        pendingProfile = null;
    }

    @Override
    public LiveData<RequestProfile> getActiveProfileLiveData() {
        return selectedLiveData;
    }

    @Override
    public LiveData<List<RequestProfile>> getProfilesLiveData() {
        return selectedProfileLiveData;
    }

    @Override
    public boolean hasActiveProfile() {
        return selectedProfile != null;
    }

    @Override
    public RequestProfile getActiveProfile() {
        return selectedProfile;
    }

    @Override
    public LiveData<Event<ErrorInfo>> getEventsLiveData() {
        return errorLiveData;
    }

    /**
     * Linear scan by id, returning -1 when absent.
     */
    public final int indexOfProfile(String id) {
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public final synchronized void replaceProfiles(List<RequestProfile> profiles) {
        updateList(profiles);
        refreshSelection();
    }

    public final synchronized void onCloudProfileChanged(ProfileStore cloudProfile) {
        loggedIn = cloudProfile != null;
        // Loading ends in ProfileListCallback.onSuccess, which replaces the list and refreshes the
        // selection.
        if (loggedIn) {
            // reload profiles from cloud
            syncStore.read(new ProfileListCallback());
        } else {
            // clear list
            updateList(null);
            // clear selection
            setSelected(null);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Sets the active profile and publishes it.
     *
     * @param profile The profile object to select.
     */
    public final void setSelected(RequestProfile profile) {
        this.selectedProfile = profile;
        this.selectedLiveData.postValue(profile);
    }

    /**
     * Sets a new list to this object and publishes it.
     * A <tt>null</tt> list is treated as an empty list.
     *
     * @param profiles The new list of profiles.
     *                 Please supply the object that you want to store here - we will simply reference the object.
     */
    public final void updateList(List<RequestProfile> profiles) {
        if (profiles == null) {
            profiles = Collections.emptyList();
        }
        // Stored by reference, so callers must not modify the list afterwards.
        this.profiles = profiles;
        this.selectedProfileLiveData.postValue(profiles);
    }

    /**
     * Updates selection to the profile in the list with the same id as the old selection.<br>
     * If the previously selected profile is no longer present in the list,
     * selection is set to <tt>null</tt>.
     */
    public final void refreshSelection() {
        RequestProfile current = selectedProfile;
        int index = -1;
        if (current != null) {
            index = indexOfProfile(current.getId());
        }
        // Selects the instance from the new list, so edited content replaces the old object with
        // the same id.
        setSelected(index >= 0 ? profiles.get(index) : null);
    }
}
