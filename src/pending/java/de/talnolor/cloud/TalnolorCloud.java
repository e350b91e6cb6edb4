package de.talnolor.cloud;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.Cloudable;
import de.talnolor.cloud.profile.CloudUser;
import de.talnolor.cloud.profile.OnCloudUserChangedListener;
import de.talnolor.cloud.profile.OnCloudUserLoggedInListener;
import de.talnolor.cloud.profile.SimpleProfile;
import de.talnolor.cloud.response.LoginResponse;
import de.talnolor.cloud.response.RegisterUserResponse;
import de.talnolor.cloud.response.SynchReadResponse;
import de.talnolor.cloud.response.UnRegisterResponse;
import de.talnolor.cloud.util.InitializationException;
import de.talnolor.cloud.util.OnCloudDataLoadedListener;
import de.talnolor.cloud.util.OnCloudDataStatusListener;
import com.google.gson.JsonParseException;
import de.talnolor.storage.SecureMapStorage;
import de.talnolor.utils.userid.UserIdHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TalnolorCloud Main Access Interface
 */
public class TalnolorCloud {
    /**
     * All state is static and shared by the whole process. api and storage stay null until
     * initialize runs.
     */
    private static CloudUser profile;
    private static CloudUser trialProfile;
    private static boolean initialized;
    /**
     * Starts as true, but initialize overwrites it from MainConfig, where the default is false.
     */
    private static boolean trialModeEnabled = true;
    static SecureMapStorage storage;
    static CloudConnector api;
    private static List<OnCloudUserChangedListener> listeners;

    private TalnolorCloud() {
    }

    /**
     * PUBLIC API
     */

    /**
     * Has to be called once before any other method of TalnolorCloud.
     *
     * @param context Android Activity or Application
     * @throws InitializationException when the CloudService has already been initialized
     */
    public static void initialize(@NonNull Context context) throws InitializationException {
        if (isInitialized()) {
            throw new InitializationException("CloudService already initialized");
        } else {
            // The application context is passed so the connector does not keep an Activity alive.
            api = new CloudConnector(context.getApplicationContext(), UserIdHelper.getDeviceID(context, true));
            storage = SecureMapStorage.getSecureMapStorage("TALNOLOR_CLOUD");
            // Set before loading profiles, because loadProfile and isUserLoggedIn treat an
            // uninitialized instance as having no data and no user.
            initialized = true;
            trialModeEnabled = MainConfig.getInstance().getBool("CLOUD_TRIAL_MODE_ENABLED", false);
            if (trialModeEnabled) {
                // The trial profile uses a null token, so string concatenation gives its stored
                // keys the suffix ".null".
                trialProfile = loadProfile(null);
            }
            // The logged-in profile is not loaded here. getProfile builds it on demand from the
            // stored token.
            profile = null;
            // A token kept from an earlier session counts as logged in, so listeners registered
            // before initialize learn of that user.
            if (isUserLoggedIn()) {
                notifyUserChanged();
            }
        }

    }

    /**
     * Checks if TalnolorCloud has been initialized
     *
     * @return true if TalnolorCloud.initialize() has been already called, false otherwise
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Login into TalnolorCloud using user name and password
     *
     * @param userName client name
     * @param password client password
     * @return status of the request
     * @throws InitializationException when TalnolorCloud.initialize() has not been called
     */
    public static int login(String userName, String password) throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        } else if (userName == null || userName.trim().length() == 0 || password == null
                || password.trim().length() == 0) {
            // Blank or whitespace-only credentials return 501 without any network call.
            return 501;
        } else {
            LoginResponse response = api.login(userName, password);
            // A response without a valid type is reported as 501, whatever its status.
            if (response.getValidType() != null) {
                // Statuses 0 and 500 both count as success. The previous session is ended on the
                // server first, so listeners are notified twice.
                if (response.getStatusCode() == 0 || response.getStatusCode() == 500) {
                    TalnolorCloud.logout(false);
                    applyLogin(response.getUserToken());
                }

                return response.getStatusCode();
            } else {
                return 501;
            }
        }
    }

    /**
     * Login into TalnolorCloud using an IMEI based auth token
     *
     * @param imei an auth token created with the imei info of the device
     * @return status of the request
     * @throws InitializationException when TalnolorCloud.initialize() has not been called
     */
    public static int loginIMEI(String imei) throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        } else if (TextUtils.isEmpty(imei)) {
            return 501;
        } else {
            LoginResponse response = api.loginImei(imei);
            if (response.getValidType() != null) {
                // Same success rule as login: 0 or 500 ends the current session before the new
                // token is applied.
                if (response.getStatusCode() == 0 || response.getStatusCode() == 500) {
                    TalnolorCloud.logout(false);
                    applyLogin(response.getUserToken());
                }

                return response.getStatusCode();
            } else {
                return 501;
            }
        }
    }

    /**
     * Order matters. The cached profile is cleared and the token stored before getProfile, which
     * otherwise returns the old cached profile or the trial profile.
     */
    private static void applyLogin(String userToken) throws InitializationException {
        profile = null;
        storage.put("cloud.userToken", userToken);
        // The client version is recorded so isUserValid rejects this login once
        // URL_CLOUD_CLIENT_VERSION changes.
        storage.put("client.version", MainConfig.getInstance().getString("URL_CLOUD_CLIENT_VERSION", ""));
        profile = getProfile();
        if (profile != null) {
            // The user profile receives the trial profile. The trial profile is then written back
            // under its null-token keys before the user profile is saved under the new token.
            profile.login(trialProfile);
            writeProfileData(trialProfile, null);
            saveProfile(profile);
        }

        // Listeners hear of the change here, and also inside saveProfile when a profile was found.
        notifyUserChanged();
    }

    /**
     * Logout the current user.
     */
    public static void logout(boolean loginInvalid) {
        String userToken = null;
        // The server is asked to log out only when a non-empty token is stored. Local state is
        // cleared regardless of the server result.
        if (isUserLoggedIn()) {
            userToken = storage.get("cloud.userToken");
        }
        if (!TextUtils.isEmpty(userToken)) {
            api.logout(userToken, loginInvalid);
        }

        if (profile != null) {
            profile.logout();
        }

        // Only the token and client version are removed, so profile data stored under the old
        // token suffix stays. Afterwards getProfile returns the trial profile, or null when trial
        // mode is off.
        profile = null;
        storage.remove("cloud.userToken");
        storage.remove("client.version");

        notifyUserChanged();
    }

    /**
     * Try to refresh the current user's login token and keep the user logged in
     */
    public static int loginRefresh() {
        // Unlike the other calls, this never throws when uninitialized and returns 501 instead.
        // Only the status is returned; the stored token is not replaced.
        String userToken = null;
        if (isUserLoggedIn()) {
            userToken = storage.get("cloud.userToken");
        }
        if (!TextUtils.isEmpty(userToken)) {
            LoginResponse response = api.refreshLogin(userToken);
            if (response.getValidType() != null) {
                return response.getStatusCode();
            }
        }

        return 501;
    }

    /**
     * Get the current user's login token
     */
    @Nullable
    private static String getUserToken() throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        } else {
            return isUserLoggedIn() ? storage.get("cloud.userToken") : null;
        }
    }

    /**
     * Check if a user is currently logged in and TalnolorCloud is initialized.
     *
     * @return true if TalnolorCloud is initialized and user logged in, false otherwise
     */
    public static boolean isUserLoggedIn() {
        // Only the presence of the stored token is checked, not whether the server still accepts
        // it.
        return isInitialized() && (storage.containsKey("cloud.userToken"));
    }

    /**
     * Check if a trial mode is enabled
     *
     * @return true if TalnolorCloud has trial mode enabled
     */
    public static boolean isTrialModeEnabled() {
        return trialModeEnabled;
    }
    
    public static boolean isUserValid(){
        // A login is valid only while the stored client version equals the configured one. A
        // mismatch leaves the token in place but makes this false.
        return isInitialized() && isUserLoggedIn() && storage.containsKey("client.version") &&
                MainConfig.getInstance().getString("URL_CLOUD_CLIENT_VERSION", "").equals(storage.get("client.version"));
    }

    /**
     * Register a new user
     *
     * @param userName the user's desired name
     * @param password the user's desired password
     * @return the status code of the request
     * @throws InitializationException if called uninitialized
     */
    public static int register(String userName, String password) throws InitializationException {
        return register(userName, password, true);
    }

    public static int register(@NonNull String userName, @NonNull String password, boolean loginUser)
            throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        } else {
            // With loginUser the current session ends first, so the token sent at registration is
            // null. Without it, the current user's token is sent.
            if (loginUser) {
                TalnolorCloud.logout(false);
            }

            // Validation comes after the logout, so an empty name or password still ends the
            // current session and then returns 100.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                return 100;
            }

            RegisterUserResponse response = api.register(userName, password, storage.get("cloud.userToken"));
            // The new user is logged in only when a token came back, loginUser is set, and the
            // status is 0 or 500.
            if (!TextUtils.isEmpty(response.getUserToken()) && loginUser
                    && (response.getStatusCode() == 0 || response.getStatusCode() == 500)) {
                applyLogin(response.getUserToken());
            }

            return response.getStatusCode();
        }
    }

    /**
     * Unregister an existing user
     *
     * @return the status code of the request
     */
    public static int unregister() throws InitializationException {
        // getUserToken throws when uninitialized. The local logout happens whatever status the
        // server returns. 100 means no user was logged in.
        String userToken = getUserToken();

        if (!TextUtils.isEmpty(userToken)) {
            UnRegisterResponse response = api.unregister(userToken);
            logout(false);
            return response.getStatusCode();
        } else {
            return 100;
        }
    }

    /**
     * Save the given data object in the TalnolorCloud
     *
     * @param dataLocation the name of the block on the server
     * @param data         the data object (which implements the Cloudable Interface)
     * @throws InitializationException if uninitialized
     * @see Cloudable
     */
    public static int saveData(String dataLocation, Cloudable data) throws InitializationException {
        return saveString(dataLocation, api.toJson(data));
    }

    /**
     * Save the given string in the TalnolorCloud
     *
     * @param dataLocation the name of the block on the server
     * @param data         the data string
     * @return the status of the data save operation
     * @throws InitializationException if uninitialized
     */

    public static int saveString(String dataLocation, String data) throws InitializationException {
        // Returns 100 without contacting the server when no user is logged in.
        String userToken = getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            return api.writeString(userToken, dataLocation, data).getStatus();
        } else {
            return 100;
        }
    }

    /**
     * Save the given data object in the TalnolorCloud Asynchronously
     *
     * @param dataLocation   the name of the block on the server
     * @param data           the data object which to be saved
     * @param saveListener   The listener who hear about the result of the save operation
     * @throws InitializationException if uninitialized
     * @see OnCloudDataStatusListener
     */
    public static void saveDataAsync(@NonNull String dataLocation, Cloudable data, OnCloudDataStatusListener saveListener)
            throws InitializationException {
        saveStringAsync(dataLocation, api.toJson(data), saveListener);
    }

    /**
     * Save the given string in the TalnolorCloud Asynchronously
     *
     * @param dataLocation   the name of the block on the server
     * @param data           the data string
     * @param saveListener   The listener who hear about the result of the save operation
     * @throws InitializationException if uninitialized
     * @see OnCloudDataStatusListener
     */
    public static void saveStringAsync(@NonNull String dataLocation, String data, OnCloudDataStatusListener saveListener)
            throws InitializationException {
        String userToken = getUserToken();
        // With no logged-in user, no thread starts and saveListener is never called. The token is
        // read now, so a later logout does not change the token the task uses.
        if (!TextUtils.isEmpty(userToken)) {
            new Thread(new SaveStringTask(userToken, dataLocation, data, saveListener)).start();
        }
    }

    /**
     * Load data from TalnolorCloud blocking
     *
     * @param dataLocation the given data's name on the Server
     * @return the loaded data parsed into an instance of the given class, or null if it could not be parsed
     * @see Cloudable
     * @throws InitializationException if uninitialized
     */
    public static <T extends Cloudable> T loadData(@NonNull String dataLocation, @NonNull Class<T> clazz)
            throws InitializationException {
        try {
            // Only JSON parse failures yield null here. A null result from loadString is passed to
            // fromJson as is.
            return api.fromJson(loadString(dataLocation), clazz);
        } catch (JsonParseException ex) {
            return null;
        }
    }

    /**
     * Load data from TalnolorCloud blocking
     *
     * @param dataLocation the given data's name on the Server
     * @return the loaded data stored in a String
     * @throws InitializationException if uninitialized
     */
    public static String loadString(@NonNull String dataLocation) throws InitializationException {
        String data = null;
        String userToken = getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            SynchReadResponse<String> response = api.readString(userToken, dataLocation);
            // Any status other than 0 yields null, the same as having no logged-in user.
            if (response.getStatusCode() == 0) {
                data = response.getData();
            }
        }

        return data;
    }

    /**
     * Load data from TalnolorCloud Asynchronously
     *
     * @param dataLocation   the given data's name on the Server
     * @param loadListener   The listener who hear about the result of the load operation
     * @see OnCloudDataLoadedListener
     * @throws InitializationException if uninitialized
     */
    public static <T extends Cloudable> void loadDataAsync(@NonNull String dataLocation,
                                                           OnCloudDataLoadedListener<T> loadListener, @NonNull Class<T> clazz)
            throws InitializationException {
        // CloudDataParsingListener wraps the typed listener and is given clazz for the result
        // type.
        loadStringAsync(dataLocation, new CloudDataParsingListener(loadListener, clazz));
    }
    /**
     * Load data from TalnolorCloud Asynchronously
     *
     * @param dataLocation   the given data's name on the Server
     * @param loadListener   The listener who hear about the result of the load operation
     * @see OnCloudDataLoadedListener
     * @throws InitializationException if uninitialized
     */
    public static void loadStringAsync(@NonNull String dataLocation, OnCloudDataLoadedListener<String> loadListener)
            throws InitializationException {
        String userToken = getUserToken();
        // As with saving, nothing runs and loadListener is never called when no user is logged in.
        if (!TextUtils.isEmpty(userToken)) {
            new Thread(new LoadStringTask(userToken, dataLocation, loadListener)).start();
        }
    }

    // Profile Cloud Part

    /**
     * Returns the current user's profile, or the trial profile if no user is logged in.
     *
     * @see TalnolorCloud#isUserLoggedIn()
     */
    public static synchronized CloudUser getProfile() {
        if (!isInitialized()) {
            return null;
        }
        // Without a user the trial profile is returned, which is null when trial mode is off. A
        // profile loaded here is not cached, so each call rebuilds it from storage until
        // applyLogin or saveProfile sets it.
        return !isUserLoggedIn() ? trialProfile : (profile != null ? profile : loadProfile(storage.get("cloud.userToken")));
    }

    /**
     * Loads the current user's profile
     *
     * @param userToken the user's login token
     */
    private static CloudUser loadProfile(String userToken) {
        if (!isInitialized()) {
            return null;
        }

        // Stored keys keep their token suffix. For example, a profile entry "favs" written for
        // token "abc" is stored as "favs.abc" and handed back to loadProfileData as "favs.abc".
        CloudUser profile = newProfile(userToken);
        profile.loadProfileData(readProfileData(userToken));
        return profile;
    }

    /**
     * Creates a new instance of the profile object
     *
     * @param userToken the user whose profile to load
     * @return returns a new instance of the profile
     */
    private static CloudUser newProfile(String userToken) {
        // The token is not used; every profile is a SimpleProfile.
        return new SimpleProfile();
    }

    /**
     * Save a profile to Hard Storage
     *
     * @param profile the profile to be saved
     * @throws InitializationException if uninitialized
     */
    public static synchronized void saveProfile(CloudUser profile) throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        } else if (profile == null) {
            throw new IllegalArgumentException("profile may not be null");
        } else {
            // Data is written under the currently stored token, or under the null suffix when no
            // user is logged in. The profile is cached before listeners are notified.
            writeProfileData(profile, storage.get("cloud.userToken"));
            TalnolorCloud.profile = profile;
            notifyUserChanged();
        }

    }

    /**
     * Reads the profile's data
     *
     * @return dataname - byte array
     */
    private static Map<String, byte[]> readProfileData(String userToken) {
        Map<String, byte[]> data = new HashMap<>();

        for (String s : storage.getKeys()) {
            // Matching is by suffix only, so with a null token every key ending in ".null" is
            // read.
            if (s.endsWith("." + userToken)) {
                data.put(s, storage.getBytes(s));
            }
        }

        return data;
    }

    /**
     * Write the profile's data to Hard Storage
     *
     * @param userToken - current user whose login token the data should be associated with
     * @throws InitializationException if uninitialized
     */
    private static void writeProfileData(CloudUser profile, String userToken) throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        } else if (profile != null) {
            // Entries are only added or overwritten; stored keys missing from the map remain. A
            // null profile writes nothing.
            Map<String, byte[]> map = profile.saveProfileData();
            for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                storage.putBytes(entry.getKey() + "." + userToken, entry.getValue());
            }

        }
    }

    /**
     * Adds a cloud user change listener
     */

    public static void setOnCloudUserChangedListener(OnCloudUserChangedListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        // Null and duplicate listeners are ignored. A new listener is called at once with the
        // current profile and false, while later changes pass true.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
            listener.onCloudUserChanged(getProfile(), false);
        }
    }

    /**
     * Removes a cloud user change listener
     */
    public static void removeOnCloudUserChangedListener(OnCloudUserChangedListener listener) {
        // The list is created on demand so a removal before any registration does not fail.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

    }

    /**
     * Notify all listeners about a new user
     */
    private static void notifyUserChanged() {
        if (listeners != null) {
            for (OnCloudUserChangedListener listener : listeners) {
                // getProfile is evaluated again for each listener rather than once for all.
                listener.onCloudUserChanged(getProfile(), true);
            }

        }
    }

    /**
     * Automatic login with the current credentials
     *
     * @param listener the login listener to be notified when this operation completes
     */
    public static void login(OnCloudUserLoggedInListener listener) throws InitializationException {
        if (!isInitialized()) {
            throw new InitializationException();
        }

        // A stored token starts a background login. Without one, the listener gets 201 at once on
        // the calling thread, and a null listener is not told.
        if (storage != null && storage.containsKey("cloud.userToken")) {
            new Thread(new LoginTask(listener)).start();
        } else if (listener != null) {
            listener.onCloudUserLoggedIn(201);
        }

    }

}
