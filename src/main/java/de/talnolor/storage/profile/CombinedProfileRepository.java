/*
 * Presents one profile repository over a local store and a cloud repository at once. The profile
 * list is the cloud list followed by the local list, rebuilt whenever either source emits. The
 * active profile is recomputed on each emission from either side and prefers the cloud's.
 * Selection, removal and discarding go to both backends. Saving, name checks and the
 * active-profile test go to the cloud while it reports being logged in, and to local storage
 * otherwise. Selection support, clearing a selection and error events come from the cloud side
 * alone.
 */
package de.talnolor.storage.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.data.request.ErrorInfo;
import de.talnolor.utils.livedata.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a {@link ProfileRepository2} that uses local and cloud storage at the same time.
 */
public class CombinedProfileRepository implements ProfileRepository2 {
    /**
     * Mediator over both profile lists; its sources are only observed while it has active
     * observers, so the cached lists below stay null until each source first emits.
     */
    private final MediatorLiveData<List<RequestProfile>> profilesData = new MediatorLiveData<>();

    private final MediatorLiveData<RequestProfile> activeProfileData = new MediatorLiveData<>();

    private List<RequestProfile> cloudProfiles;

    private List<RequestProfile> localProfiles;

    private final ProfileRepository2 localStorage;

    private final ProfileRepository cloudStorage;

    public CombinedProfileRepository() {
        localStorage = new LocalProfileRepository(new JsonProfileSerializer());
        cloudStorage = new ProfileRepository();

        profilesData.addSource(localStorage.getProfilesLiveData(), new Observer<List<RequestProfile>>() {
            @Override
            public void onChanged(List<RequestProfile> requestProfiles) {
                // Caching each side's latest list lets an update from one source be merged with
                // the other's last known value.
                localProfiles = requestProfiles;
                mergeProfiles();
            }
        });

        profilesData.addSource(cloudStorage.getProfilesLiveData(), new Observer<List<RequestProfile>>() {
            @Override
            public void onChanged(List<RequestProfile> requestProfiles) {
                cloudProfiles = requestProfiles;
                mergeProfiles();
            }
        });

        activeProfileData.addSource(localStorage.getActiveProfileLiveData(), new Observer<RequestProfile>() {
            @Override
            public void onChanged(RequestProfile requestProfile) {
                // The emitted value is ignored; the active profile is re-read so that a non-null
                // cloud selection wins even when only the local one changed.
                activeProfileData.setValue(CombinedProfileRepository.this.getActiveProfile());
            }
        });
        activeProfileData.addSource(cloudStorage.getActiveProfileLiveData(), new Observer<RequestProfile>() {
            @Override
            public void onChanged(RequestProfile requestProfile) {
                activeProfileData.setValue(CombinedProfileRepository.this.getActiveProfile());
            }
        });
    }

    @Override
    public void selectProfileById(String profileId) {
        cloudStorage.selectProfileById(profileId);
        localStorage.selectProfileById(profileId);
    }

    @Override
    public void clearSelection() {
        // Only the cloud side is cleared; the local repository's clearSelection has an empty body,
        // so a locally selected profile stays active.
        cloudStorage.clearSelection();
    }

    @Override
    public LiveData<Boolean> getSelectionSupportedData() {
        return cloudStorage.getSelectionSupportedData();
    }

    @Override
    public boolean isSelectionSupported() {
        return cloudStorage.isSelectionSupported();
    }

    @Override
    public void removeProfile(RequestProfile element) {
        cloudStorage.removeProfile(element);
        localStorage.removeProfile(element);
    }

    @Override
    public void setSelectedProfile(RequestProfile element) {
        cloudStorage.setSelectedProfile(element);
        localStorage.setSelectedProfile(element);
    }

    @Override
    public void saveProfile(RequestProfile element, boolean force) {
        // Saving goes to exactly one backend: while logged in, the profile is not written locally.
        if (cloudStorage.isLoggedIn()) {
            cloudStorage.saveProfile(element, force);
        } else {
            localStorage.saveProfile(element, force);
        }
    }

    @Override
    public boolean hasProfileNamed(CharSequence newProfileName) {
        if (cloudStorage.isLoggedIn()) {
            return cloudStorage.hasProfileNamed(newProfileName);
        } else {
            return localStorage.hasProfileNamed(newProfileName);
        }
    }

    @Override
    public void discardPending() {
        cloudStorage.discardPending();
        localStorage.discardPending();
    }

    @Override
    public LiveData<RequestProfile> getActiveProfileLiveData() {
        return activeProfileData;
    }

    @Override
    public LiveData<List<RequestProfile>> getProfilesLiveData() {
        return profilesData;
    }

    @Override
    public boolean hasActiveProfile() {
        if (cloudStorage.isLoggedIn()) {
            return cloudStorage.hasActiveProfile();
        } else {
            return localStorage.hasActiveProfile();
        }
    }

    @Override
    public RequestProfile getActiveProfile() {
        // The cloud's active profile is read twice; a null there falls back to the local one, and
        // the result is null when neither has one.
        return cloudStorage.getActiveProfile() != null ?
                cloudStorage.getActiveProfile() :
                localStorage.getActiveProfile();
    }

    @Override
    public LiveData<Event<ErrorInfo>> getEventsLiveData() {
        return cloudStorage.getEventsLiveData();
    }

    private void mergeProfiles() {
        // A new list is built on each call so earlier emitted values are not changed. Nothing is
        // de-duplicated, so a profile present in both sources appears twice, with the cloud copy
        // first.
        final List<RequestProfile> mergedProfiles = new ArrayList<>();
        if (cloudProfiles != null) {
            mergedProfiles.addAll(cloudProfiles);
        }

        if (localProfiles != null) {
            mergedProfiles.addAll(localProfiles);
        }

        profilesData.setValue(mergedProfiles);
    }
}
