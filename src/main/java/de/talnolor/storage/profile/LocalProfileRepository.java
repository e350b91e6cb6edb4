/*
 * Keeps request profiles in memory and mirrors them into a key-value store, storing each profile
 * under its id and the active profile under a reserved key. Mutating methods change the in-memory
 * list and active profile at once, post snapshots to LiveData, and queue the store writes on an
 * executor. The default executor has one thread and an unbounded FIFO queue, so writes reach the
 * store in the order they were queued. Loading saved profiles also runs there and is merged into
 * whatever was added in memory meanwhile, while the active profile is read back synchronously in
 * the constructor.
 */
package de.talnolor.storage.profile;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.request.ErrorInfo;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.livedata.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link ProfileRepository2} that persists the profiles and the last selected profile in a local
 * store.
 *
 * @see #LocalProfileRepository(Executor, RequestProfileSerializer)
 */
public class LocalProfileRepository implements ProfileRepository2 {

    private final MutableLiveData<List<RequestProfile>> profilesData = new MutableLiveData<>();
    private final MutableLiveData<RequestProfile> activeData = new MutableLiveData<>();

    private final RequestProfileSerializer serializer;
    private final Executor executor;

    private final KeyValueStore prefs = StorageFacade.openStore("RequestProfileStorage");

    private final MutableLiveData<Event<ErrorInfo>> eventsData = new MutableLiveData<>();

    /**
     * Never changes; this repository offers no selection support, and isSelectionSupported returns
     * the same answer.
     */
    private final LiveData<Boolean> selectionSupported = new MutableLiveData<>(false);

    /**
     * Last profile removed, kept so that discardPending can restore it; it is cleared by the next
     * removal or discard.
     */
    private RequestProfile pendingProfile;

    private List<RequestProfile> profiles = new ArrayList<>();

    private RequestProfile activeProfile;

    public LocalProfileRepository(RequestProfileSerializer serializer) {
        this(createExecutor(), serializer);
    }

    /**
     * Create an implementation of {@link ProfileRepository2} that offloads most storage operations to the given
     * {@link Executor}, and uses the given {@link RequestProfileSerializer} when saving to local storage.
     */
    public LocalProfileRepository(Executor executor, RequestProfileSerializer serializer) {
        this.executor = executor;
        this.serializer = serializer;

        loadProfiles();
        // The active profile is read from the store on the calling thread, while loadProfiles only
        // queues its work. As a result the active profile can be set before the list it belongs to
        // has loaded.
        setActiveProfile(loadActiveProfile());
    }

    private static synchronized Executor createExecutor() {
        // One core and one maximum thread with an unbounded queue; allowCoreThreadTimeOut lets the
        // thread end after 10 seconds idle, and a new one starts for the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    public void selectProfileById(String profileId) {
        RequestProfile profile = null;

        int index = indexOfProfile(profileId);
        if (index != -1) {
            profile = profiles.get(index);
        }

        // An unknown id yields null here, which removes the stored active key and clears the
        // active profile.
        persistActiveProfile(profile);
        setActiveProfile(profile);
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public LiveData<Boolean> getSelectionSupportedData() {
        return selectionSupported;
    }

    @Override
    public boolean isSelectionSupported() {
        return false;
    }

    @Override
    public synchronized void removeProfile(final RequestProfile profile) {
        // Removing the active profile clears the selection first.
        if (activeProfile != null && profile.getId().equals(activeProfile.getId())) {
            setSelectedProfile(null);
        }

        // Cleared before the lookup, so removing an unknown profile also forgets an earlier
        // pending removal.
        pendingProfile = null;

        final int index = indexOfProfile(profile.getId());
        if (index < 0) {
            return;
        }

        profiles.remove(index);

        pendingProfile = profile;
        // The same list instance is passed on. A copy is posted, so later changes do not reach
        // observers.
        setProfiles(profiles);

        // remove also from prefs
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after the in-memory removal; the key check happens on the executor thread
                // at that later time.
                if (prefs.contains(profile.getId())) {
                    prefs.remove(profile.getId());
                }
            }
        });
    }

    @Override
    public synchronized void setSelectedProfile(RequestProfile profile) {
        // A profile whose id is not in the list is treated as no selection.
        if (profile != null && indexOfProfile(profile.getId()) == -1) {
            profile = null;
        }

        persistActiveProfile(profile);
        setActiveProfile(profile);
    }

    @Override
    public synchronized void saveProfile(final RequestProfile profile, final boolean overwrite) {
        int index = indexOfProfile(profile.getId());
        // Example: saving an id already in the list with overwrite false leaves the entry as it
        // is. The list is still posted again, and the store is written only if that id has no key
        // yet.
        if (index == -1) {
            profiles.add(profile);
        } else {
            if (overwrite) {
                profiles.set(index, profile);
            }
        }

        setProfiles(profiles);

        // The store is written when overwriting or when the id is not stored yet. The check and
        // the put both run later on the executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (overwrite || !prefs.contains(profile.getId())) {
                    prefs.put(profile.getId(), serializer.serialize(profile));
                }
            }
        });
    }

    @Override
    public synchronized boolean hasProfileNamed(CharSequence newProfileName) {
        if (profiles == null) {
            return false;
        }

        for (RequestProfile v : profiles) {
            // TextUtils.equals compares the text content, and two nulls count as equal.
            if (TextUtils.equals(newProfileName, v.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void discardPending() {
        // Undoes the last removal by adding the profile back without replacing an entry with the
        // same id.
        if (pendingProfile != null) {
            // put back
            saveProfile(pendingProfile, false);
        }
        pendingProfile = null;
    }

    @Override
    public LiveData<RequestProfile> getActiveProfileLiveData() {
        return activeData;
    }

    @Override
    public LiveData<List<RequestProfile>> getProfilesLiveData() {
        return profilesData;
    }

    @Override
    public boolean hasActiveProfile() {
        return activeProfile != null;
    }

    @Override
    public synchronized RequestProfile getActiveProfile() {
        return activeProfile;
    }

    @Override
    public LiveData<Event<ErrorInfo>> getEventsLiveData() {
        return eventsData;
    }

    private int indexOfProfile(String id) {
        // Linear search by id; returns -1 when the id is absent.
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private RequestProfile loadActiveProfile() {
        // This reserved key shares the store with the saved profiles, which is why loadProfiles
        // skips it when reading.
        if (prefs.contains("activeRequestProfile")) {
            return serializer.deserialize(prefs.get("activeRequestProfile"));
        } else {
            return null;
        }
    }

    private void loadProfiles() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<RequestProfile> profiles = new ArrayList<>();
                // Reading and deserializing run on the executor without holding the lock.
                for (String key : prefs.getKeys()) {
                    // exclude reserved ids
                    if (!key.equals("activeRequestProfile")) {
                        profiles.add(serializer.deserialize(prefs.get(key)));
                    }
                }
                // Uses the same monitor as the synchronized methods, so the merge sees a list that
                // none of them is changing. Profiles saved in memory before loading finishes stay
                // first and win over stored ones with the same id.
                synchronized (LocalProfileRepository.this) {
                    List<RequestProfile> merged = new ArrayList<>(LocalProfileRepository.this.profiles);
                    for (RequestProfile p : profiles) {
                        if (indexOfProfile(p.getId()) == -1) {
                            merged.add(p);
                        }
                    }
                    setProfiles(merged);
                }
            }
        });
    }

    private void setActiveProfile(RequestProfile profile) {
        activeProfile = profile;
        // postValue can be called from any thread; when several posts happen before the main
        // thread runs, observers receive only the last one.
        activeData.postValue(profile);
    }

    private void setProfiles(List<RequestProfile> profiles) {
        this.profiles = profiles;
        // Wrapped as unmodifiable so observers cannot change the posted list.
        profilesData.postValue(Collections.unmodifiableList(new ArrayList<>(profiles)));
    }

    private void persistActiveProfile(final RequestProfile profile) {
        // A null profile deletes the reserved key instead of writing it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    prefs.put("activeRequestProfile", serializer.serialize(profile));
                } else {
                    prefs.remove("activeRequestProfile");
                }
            }
        });
    }
}
