package de.talnolor.storage.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.cloud.TalnolorCloud;
import de.talnolor.cloud.util.InitializationException;
import de.talnolor.data.request.RequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A converter that handles the serialization of profiles between the memory and the cloud storage.
 */
class CloudProfileSynchronizer {

    /**
     * The synchronizer interface between cloud and local profile storage.
     */
    public interface Callback {
        /**
         * Called whenever an error while loading or saving profiles occurs.
         *
         * @param error the occurred error.
         */
        void onError(RequestError error);

        /**
         * Called whenever the synchronized profile store is ready to be used.
         *
         * @param profiles the profiles.
         */
        void onSuccess(@NonNull List<RequestProfile> profiles);
    }

    /**
     * The list serializer used for the profile synchronization.
     */
    final ProfileListSerializer serializer = new ProfileListSerializer();

    /**
     * The last stored data in the cloud.
     */
    String storedData;

    /**
     * Loads the cloud profiles.
     *
     * @param cb the sync callback.
     */
    void loadProfiles(final Callback cb) {
        // Starts from an empty local list and is flagged as the initializing sync.
        requestProfiles(new ArrayList<RequestProfile>(), cb, ConflictResolution.TAKE_OURS, true);
    }

    void loadProfilesWithResolution(final List<RequestProfile> localProfiles, final Callback cb,
                                                  final ConflictResolution conflictResolution) {
        // Not an initializing sync. The given local profiles are merged under the given
        // resolution.
        requestProfiles(localProfiles, cb, conflictResolution, false);
    }

    /**
     * Requests the profiles from the cloud and merges them with the local profile list.
     *
     * @param localProfiles      the local profile list.
     * @param cb                 the callback that handles the events.
     * @param resolution         the conflict resolution.
     * @param isInitializingSync whether this is the first sync.
     */
    private void requestProfiles(final List<RequestProfile> localProfiles, final Callback cb,
                                 ConflictResolution resolution, boolean isInitializingSync) {
        // When logged out this returns without calling cb, so neither onError nor onSuccess fires.
        if (!TalnolorCloud.isUserLoggedIn()) {
            return;
        }
        try {
            // Uses the same key as saveProfiles. Both must change together, or loads miss the
            // saved data.
            TalnolorCloud.loadStringAsync(
                    "hfsMobilityProfiles",
                    new LoadCallback(this, cb, isInitializingSync, localProfiles, resolution));
        } catch (InitializationException e) {
            // cb may be null, in which case the error is dropped.
            if (cb != null) {
                cb.onError(new RequestError(RequestError.ErrorCode.CLOUD_READ_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Merges all profiles from the local storage with all profiles from the cloud storage. Order:
     * <ul>
     * <li>Synced profiles are assumed to be identical (the cloud hasn't touched them).</li>
     * <li>Unsynced profiles (last synced profile is null) have higher priority than synced
     * ones and will override them (this is the case because the user changed them while
     * being logged out).</li>
     * <li>Unsynced profiles with the same ID (two devices where added profiles without being
     * synced, then synced and now they are fetched and merged here) are resolved by the conflict
     * resolution.
     * </ul>
     *
     * @param localProfilesList  the local profiles.
     * @param cloudProfilesList  the cloud profiles.
     * @param lastSyncedProfiles the last fetched profiles.
     * @param conflictResolution the resolution of conflicts.
     * @return the merged profile list.
     */
    private List<RequestProfile> mergeProfiles(@NonNull List<RequestProfile> localProfilesList, @NonNull List<RequestProfile> cloudProfilesList, @Nullable List<RequestProfile> lastSyncedProfiles, ConflictResolution conflictResolution) {
        // The result lists cloud profiles in cloud order, then local-only profiles in local order.
        List<RequestProfile> mergedProfiles = new ArrayList<>();
        Map<String, RequestProfile> localProfiles = toProfileMap(localProfilesList);
        Map<String, RequestProfile> cloudProfiles = toProfileMap(cloudProfilesList);
        // A null last-synced list gives an empty map, so every profile counts as never synced.
        Map<String, RequestProfile> syncedProfiles = toProfileMap(lastSyncedProfiles);

        for (RequestProfile cloudProfile : cloudProfilesList) {
            RequestProfile lastSyncedProfile = syncedProfiles.get(cloudProfile.getId());
            RequestProfile localProfile = localProfiles.get(cloudProfile.getId());

            if (lastSyncedProfile == null) {
                if (localProfile == null) {
                    // New profile from another device imported to cloud.
                    mergedProfiles.add(cloudProfile);
                } else if (areProfilesEqual(localProfile, cloudProfile)) {
                    // profile is not new but equal to local profile
                    mergedProfiles.add(cloudProfile);
                } else {
                    // conflicting profiles
                    RequestProfile res = resolveConflict(localProfile, cloudProfile, null, conflictResolution);
                    // Both sides are non-null here, so each of the three resolutions returns a
                    // profile.
                    mergedProfiles.add(res);
                }
            } else if (areProfilesEqual(lastSyncedProfile, cloudProfile)) {
                // Profile has not changed since last refresh.
                // Local changes win.
                if (localProfile != null) {
                    // The cloud is unchanged since the last sync, so the local copy wins. A
                    // missing local copy means the profile was deleted on this device, so it is
                    // dropped.
                    mergedProfiles.add(localProfile);
                }
            } else if (areProfilesEqual(localProfile, lastSyncedProfile)
                    || areProfilesEqual(localProfile, cloudProfile)) {
                // Either only the cloud changed or both sides already agree, so the cloud copy is
                // taken. A locally deleted profile never matches here and goes to conflict
                // resolution instead.
                mergedProfiles.add(cloudProfile);
            } else {
                // local profile has a conflict with cloud profile
                RequestProfile res = resolveConflict(localProfile, cloudProfile, lastSyncedProfile, conflictResolution);
                // Null when the local side was deleted and MANUAL or TAKE_OURS applies. The
                // profile is then left out.
                if (res != null) {
                    mergedProfiles.add(res);
                }
            }
        }

        // add remaining local profiles
        for (RequestProfile localProfile : localProfilesList) {
            // IDs present in the cloud were already handled by the first loop.
            if (cloudProfiles.get(localProfile.getId()) != null)
                continue;

            RequestProfile lastSyncedProfile = syncedProfiles.get(localProfile.getId());
            // The profile exists only locally and was never synced, so it is a new local profile
            // and is kept.
            if (lastSyncedProfile == null) {
                mergedProfiles.add(localProfile);
            } else if (!areProfilesEqual(lastSyncedProfile, localProfile)) {
                // cloud profile has been deleted but changed locally => add local to have it in cloud with new values
                RequestProfile res = resolveConflict(localProfile, null, lastSyncedProfile, conflictResolution);
                // Null under TAKE_THEIRS, because the cloud side is null, so the cloud deletion
                // wins. A local copy equal to the last synced one skips resolution and is dropped.
                if (res != null) {
                    mergedProfiles.add(res);
                }
            }
        }

        return mergedProfiles;
    }

    /**
     * Handles a conflict based on the given conflict-resolution.
     *
     * @param localProfile       the local profile.
     * @param cloudProfile       the cloud profile.
     * @param lastSyncedProfile  the last synced profile (for manual conflict resolution).
     * @param conflictResolution the conflict resolution.
     * @return the master profile.
     */
    @Nullable
    private RequestProfile resolveConflict(@Nullable RequestProfile localProfile, @Nullable RequestProfile cloudProfile, @Nullable RequestProfile lastSyncedProfile, ConflictResolution conflictResolution) {
        // Manual resolution is handled like TAKE_OURS.
        switch (conflictResolution) {
            // MANUAL falls through and returns the local profile.
            case MANUAL:
            case TAKE_OURS:
                return localProfile;
            case TAKE_THEIRS:
                return cloudProfile;
            default:
                // Not reached with the three current constants. A null result makes the callers
                // drop the profile.
                return null;
        }
    }

    /**
     * Checks whether two profiles are equal.
     *
     * @param lhs the lhs profile.
     * @param rhs the rhs profile.
     * @return whether the profiles are equal.
     */
    private boolean areProfilesEqual(RequestProfile lhs, RequestProfile rhs) {
        if (lhs == null) {
            return rhs == null;
        } else {
            // Compares the full serialized content. RequestProfile.equals only compares IDs, so it
            // cannot tell an edited profile from the one it was edited from.
            return rhs != null && serializer.serialize(lhs).equals(serializer.serialize(rhs));
        }
    }

    /**
     * Converts a list of profiles into a map of id -> profile entries.
     *
     * @param profileList the profile list.
     * @return the profile map.
     */
    @NonNull
    private Map<String, RequestProfile> toProfileMap(@Nullable List<RequestProfile> profileList) {
        Map<String, RequestProfile> profiles = new HashMap<>();
        if (profileList != null) {
            for (RequestProfile profile : profileList) {
                // With duplicate IDs, the later list entry replaces the earlier one.
                profiles.put(profile.getId(), profile);
            }
        }
        return profiles;
    }

    /**
     * Saves the profiles to the cloud storage.
     *
     * @param profiles the profiles to save.
     * @param cb       the cloud callback.
     */
    void saveProfiles(List<RequestProfile> profiles, Callback cb) {
        // When logged out nothing is saved and cb is not called.
        if (!TalnolorCloud.isUserLoggedIn()) {
            return;
        }
        try {
            // The exact string sent to the cloud is also handed to SaveCallback.
            final String serializedProfiles = serializer.serializeList(profiles);
            TalnolorCloud.saveStringAsync("hfsMobilityProfiles", serializedProfiles, new SaveCallback(this, serializedProfiles, cb));
        } catch (InitializationException e) {
            if (cb != null) {
                cb.onError(new RequestError(RequestError.ErrorCode.CLOUD_WRITE_ERROR, e.getMessage()));
            }
        }
    }

    void refreshProfiles(List<RequestProfile> profiles, final Callback cb, ConflictResolution conflictResolution) {
        // cb is wrapped in SyncCallback rather than passed directly.
        loadProfilesWithResolution(profiles,
                new SyncCallback(this, cb), conflictResolution);
    }

    /**
     * The method of resolving a conflict between a profile on the device and a profile in the cloud with equal ID.
     */
    enum ConflictResolution {
        /**
         * Manual conflict resolution; currently the local profile is taken.
         */
        MANUAL,
        /**
         * The local profile is taken over the cloud profile.
         */
        TAKE_OURS,
        /**
         * The cloud profile is taken over the local profile.
         */
        TAKE_THEIRS
    }
}
