/*
 * Contract shared by the local and combined profile repositories: changing and selecting profiles,
 * name lookups, and LiveData streams for the profile list, the active profile, selection support
 * and error events.
 */
package de.talnolor.storage.profile;

import androidx.lifecycle.LiveData;

import de.talnolor.data.request.ErrorInfo;
import de.talnolor.utils.livedata.Event;

import java.util.List;

public interface ProfileRepository2 {
    void selectProfileById(String profileId);

    void clearSelection();

    LiveData<Boolean> getSelectionSupportedData();

    boolean isSelectionSupported();

    void removeProfile(RequestProfile element);

    void setSelectedProfile(RequestProfile element);

    /**
     * In the implementations shown, force allows replacing a stored profile that has the same id.
     */
    void saveProfile(RequestProfile element, boolean force);

    boolean hasProfileNamed(CharSequence newProfileName);

    void discardPending();

    LiveData<RequestProfile> getActiveProfileLiveData();

    LiveData<List<RequestProfile>> getProfilesLiveData();

    boolean hasActiveProfile();

    RequestProfile getActiveProfile();

    LiveData<Event<ErrorInfo>> getEventsLiveData();
}
