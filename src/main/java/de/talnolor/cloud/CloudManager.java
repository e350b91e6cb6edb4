/*
 * Static entry point for the cloud account. init wires up a CloudClient and a cached key-value
 * store and must run once first; until then many calls throw CloudServiceException or return null.
 * Being logged in means the store holds a "cloud.userToken" entry, which login writes and logout
 * removes. Profile files live in the same store under keys suffixed with "." and the token, and
 * getActiveProfile chooses the user or trial profile accordingly. Listeners are told of profile
 * changes, while readData and saveData run client calls on a new thread each and report through
 * sinks.
 */
package de.talnolor.cloud;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.profile.EmptyProfileStore;
import de.talnolor.cloud.profile.ProfileCallback;
import de.talnolor.cloud.profile.ProfileStore;
import de.talnolor.cloud.response.CloudResponse;
import de.talnolor.cloud.response.DataResponse;
import de.talnolor.cloud.response.StatusResponse;
import de.talnolor.cloud.util.CloudServiceException;
import de.talnolor.cloud.util.IntParamSink;
import de.talnolor.cloud.util.ParamSink;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.userid.UserIdHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CloudManager {
    public static CloudClient client;
    public static KeyValueStore storage;
    public static List<ProfileCallback> profileListeners;
    public static ProfileStore userProfile;
    public static ProfileStore trialProfile;
    /**
     * This true default lasts only until init, which replaces it with the config value (false when
     * absent).
     */
    public static boolean trialModeEnabled = true;
    public static boolean initialized;

    public static CloudClient getClient() {
        return client;
    }

    public static void notifyProfileListeners() {
        if (profileListeners != null) {
            for (ProfileCallback profileList : profileListeners) {
                profileList.onResult(getActiveProfile(), true);
            }
        }
    }

    /**
     * Every profile starts as an EmptyProfileStore; the token is not used here.
     */
    public static ProfileStore createProfile(final String userToken) {
        return new EmptyProfileStore();
    }

    /**
     * Collects stored entries whose key ends with "." plus the token and strips that suffix. For
     * example, token abc turns "notes.abc" into "notes". A null token becomes the suffix ".null",
     * which is where trial profile files are kept.
     */
    public static Map<String, byte[]> loadProfileData(final String userToken) {
        Map<String, byte[]> result = new HashMap<>();

        for (String key : storage.getKeys()) {
            if (key.endsWith("." + userToken)) {
                result.put(key.substring(0, key.length() - ("." + userToken).length()), storage.getBytes(key));
            }
        }

        return result;
    }

    /**
     * Guarded by the class monitor, the same one setUserProfile holds. When logged in without a
     * user profile, it builds one from stored files on each call and does not keep it in
     * userProfile.
     */
    public static ProfileStore getActiveProfile() {
        synchronized (CloudManager.class) {
            if (!isInitialized()) {
                return null;
            }
            ProfileStore activeProfile;
            if (!isLoggedIn()) {
                activeProfile = trialProfile;
            } else {
                activeProfile = userProfile;
                if (activeProfile == null) {
                    String userToken = storage.get("cloud.userToken");
                    activeProfile = createUserProfile(userToken);
                }
            }
            return activeProfile;
        }
    }

    public static ProfileStore createUserProfile(final String userToken) {
        if (!isInitialized()) {
            return null;
        }
        ProfileStore profileStore = createProfile(userToken);
        profileStore.setFiles(loadProfileData(userToken));
        return profileStore;
    }

    public static String getUserToken() throws CloudServiceException {
        if (!isInitialized()) {
            throw new CloudServiceException();
        }
        return isLoggedIn() ? storage.get("cloud.userToken") : null;
    }

    /**
     * initialized is set before the trial profile is built, because createUserProfile returns null
     * until then. A second call throws.
     */
    public static void init(Context context) throws CloudServiceException {
        if (isInitialized()) {
            throw new CloudServiceException("CloudService already initialized");
        }

        client = new CloudClient(
                context.getApplicationContext(),
                UserIdHelper.getDeviceID(context, true));

        storage = StorageFacade.openCachedStore("TALNOLOR_CLOUD");

        initialized = true;

        trialModeEnabled = MainConfig.getInstance().getBoolean("CLOUD_TRIAL_MODE_ENABLED", false);

        if (trialModeEnabled) {
            trialProfile = createUserProfile(null);
        }

        userProfile = null;

        if (isLoggedIn()) {
            notifyProfileListeners();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isLoggedIn() {
        return isInitialized() && storage.contains("cloud.userToken");
    }

    /**
     * Does nothing, and never calls back, when logged out. The worker thread calls put only for
     * status 0 and always follows with putInt, so sinks get the value before the status.
     */
    public static void readData(final String dataKey,
                                final ParamSink<String> callback) throws CloudServiceException {
        final String userToken = getUserToken();

        if (!TextUtils.isEmpty(userToken)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataResponse<String> response = client.readData(userToken, dataKey);
                    if (callback != null) {
                        if (response.getStatusCode() == 0) {
                            callback.put(dataKey, response.getData());
                        }
                        callback.putInt(dataKey, response.getStatusCode());
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the server status, or 501 for a blank name or password or a response with no type.
     * Statuses 0 and 500 both count as a login: the old session ends without a remote call, and
     * the returned message is stored as the new token.
     */
    public static int login(final String userName, final String password) throws CloudServiceException {
        if (!isInitialized()) {
            throw new CloudServiceException();
        }

        if (userName != null && userName.trim().length() != 0
                && password != null && password.trim().length() != 0) {
            StatusResponse response = client.login(userName, password);
            if (response.getType() != null) {
                if (response.getStatusCode() == 0 ||
                        response.getStatusCode() == 500) {
                    logout(false);
                    activateUserToken(response.getMessage());
                }
                return response.getStatusCode();
            }
        }
        return 501;
    }

    /**
     * Clearing userProfile first makes getActiveProfile build the new user's profile from stored
     * files. Trial data is copied in, trial files are saved under ".null", and setUserProfile
     * stores the profile under the token. Listeners are notified there and again here.
     */
    public static void activateUserToken(final String userToken) throws CloudServiceException {
        userProfile = null;
        storage.put("cloud.userToken", userToken);
        storage.put("client.version", MainConfig.getInstance().getStringOrDefault("URL_CLOUD_CLIENT_VERSION", ""));

        ProfileStore newProfile = getActiveProfile();
        if (newProfile != null) {
            newProfile.copyFrom(trialProfile);
            saveProfileFiles(trialProfile, null);
            setUserProfile(newProfile);
            userProfile = newProfile;
        }
        notifyProfileListeners();
    }

    /**
     * The remote call runs only when a token is stored, and its result is ignored. Local state is
     * cleared and listeners are notified in every case.
     */
    public static void logout(boolean withoutRemoteSend) {
        String userToken = null;
        if (isLoggedIn()) {
            userToken = storage.get("cloud.userToken");
        }
        if (!TextUtils.isEmpty(userToken)) {
            client.logout(userToken, withoutRemoteSend);
        }
        if (userProfile != null) {
            userProfile.clear();
        }
        userProfile = null;
        storage.remove("cloud.userToken");
        storage.remove("client.version");
        notifyProfileListeners();
    }

    /**
     * Saves the profile's files under the current token before making it the user profile. This
     * method holds the same class monitor as getActiveProfile.
     */
    public static synchronized void setUserProfile(final ProfileStore profile) throws CloudServiceException {
        if (!isInitialized()) {
            throw new CloudServiceException();
        } else if (profile == null) {
            throw new IllegalArgumentException("profile may not be null");
        } else {
            String userToken = storage.get("cloud.userToken");
            saveProfileFiles(profile, userToken);
            userProfile = profile;
            notifyProfileListeners();
        }
    }

    /**
     * Each file is written as its name plus "." and the token. A null token gives the ".null"
     * suffix, and a null profile writes nothing.
     */
    public static void saveProfileFiles(final ProfileStore profile, final String userToken) throws CloudServiceException {
        if (!isInitialized()) {
            throw new CloudServiceException();
        }

        if (profile != null) {
            for (Map.Entry<String, byte[]> entry : profile.getFiles().entrySet()) {
                storage.putBytes(entry.getKey() + "." + userToken, entry.getValue());
            }
        }
    }

    /**
     * Like readData, this does nothing when logged out. Otherwise the worker thread reports only
     * the status, through putInt.
     */
    public static void saveData(final String dataKey,
                                final String value,
                                final IntParamSink callback) throws CloudServiceException {
        final String userToken = getUserToken();

        if (!TextUtils.isEmpty(userToken)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CloudResponse response = client.saveData(userToken, dataKey, value);
                    if (callback != null) {
                        callback.putInt(dataKey, response.getStatusCode());
                    }
                }
            }).start();
        }
    }

    /**
     * Creates the list lazily and ignores null or already registered callbacks. A new listener is
     * told the current profile at once with false, whereas later notifications pass true.
     */
    public static void addProfileListener(ProfileCallback callback) {
        if (profileListeners == null) {
            profileListeners = new LinkedList<>();
        }
        if (profileListeners.contains(callback) || callback == null) {
            return;
        }

        profileListeners.add(callback);
        callback.onResult(CloudManager.getActiveProfile(), false);
    }
}
