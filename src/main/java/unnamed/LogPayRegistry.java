package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * lastFetchTimes records, per organisation key, when the features were last fetched.
 */
public class LogPayRegistry {
    public static LogPayRegistry instance;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the reuse window for a fetched key.
     */
    public final long cacheDurationMs = 60 * 60 * 1000; // 1 Stunde

    public final HashMap<String, Long> lastFetchTimes = new HashMap<>();

    public LogPayRegistry() {
    }

    public static LogPayRegistry getInstance() {
        if (instance == null) {
            instance = new LogPayRegistry();
        }
        return instance;
    }

    /**
     * Clears the cache to force a refresh on next call
     */
    public void clearCache() {
        // The next fetchOrganisationFeatures call then goes to the server for every key.
        lastFetchTimes.clear();
    }

    /**
     * Fetch organization features from cache or server.
     *
     * @param context Application context
     */
    public void ensureFeaturesLoaded(Context context) {
        fetchOrganisationFeatures(context, null, null);
    }

    /**
     * Check if user is registered for LogPay and set appropriate flag
     *
     * @param context  Application context
     * @param callback called with the registration status
     */
    public void checkRegistered(Context context, final ValueCallback2<ProcessDataHandler.RegistrationStatus> callback) {
        checkRegisteredWithProgress(context, callback, null);
    }

    /**
     * Check if user is registered for LogPay with optional progress listener
     *
     * @param context          Application context
     * @param callback         called with the registration status
     * @param progressListener optional listener to handle progress callbacks
     */
    public void checkRegisteredWithProgress(Context context, final ValueCallback2<ProcessDataHandler.RegistrationStatus> callback, final ProgressListener progressListener) {
        // A status already REGISTERED answers at once, without reading prefs or starting a
        // request.
        ProcessDataHandler.RegistrationStatus status = ProcessDataHandler.getRegistrationStatus();

        if (status == ProcessDataHandler.RegistrationStatus.REGISTERED) {
            callback.accept(ProcessDataHandler.RegistrationStatus.REGISTERED);
            return;
        }

        SharedPreferences prefs = AppPrefs.getPrefs();
        // check if we already checked before
        boolean alreadyRegistered = prefs.getBoolean("LOGPAY_REGISTERED", false);

        // This flag is only ever set to true. Once set, the server is not asked again.
        if (alreadyRegistered) {
            callback.accept(ProcessDataHandler.RegistrationStatus.REGISTERED);
        } else {
            // not known to be registered, so, let's check
            ProcessResultListener listener = new ProcessResultListener() {
                @Override
                public void onProcessResult(String title) {
                    // The callback runs only when no message text is pending and the status is not
                    // UNKNOWN. Otherwise it is never called for this request.
                    if (TextUtils.isEmpty(ProcessDataHandler.consumePendingMessageText())) {
                        final ProcessDataHandler.RegistrationStatus regStatus = ProcessDataHandler.getRegistrationStatus();
                        if (regStatus != ProcessDataHandler.RegistrationStatus.UNKNOWN) {
                            // Only REGISTERED is persisted, so any other status is checked again
                            // next time.
                            if (regStatus == ProcessDataHandler.RegistrationStatus.REGISTERED) {
                                // cache that we are registered to avoid the need to check everytime
                                prefs.edit().putBoolean("LOGPAY_REGISTERED", true).apply();
                            }
                            callback.accept(regStatus);
                        }
                    }
                }

                @Override
                public void onProgress(String msg) {
                    if (progressListener != null) {
                        progressListener.onProgress(msg);
                    }
                }

                @Override
                public void hideProgress() {
                    if (progressListener != null) {
                        progressListener.hideProgress();
                    }
                }
            };
            RequestConfig config = new RequestConfig.Builder()
                    .setListener(listener)
                    .setTitle("web.CheckCustomerRegisteredProcess")
                    .setText(ClientInfo.getInfo())
                    .build();
            TaskLauncher.launch(config);
        }
    }

    /**
     * Ensures organization features are loaded
     *
     * @param context   Application context
     * @param onSuccess called after executing the command, or at once when the features are cached
     */
    public void ensureFeaturesLoadedThen(Context context, final ValueHandler<Boolean> onSuccess) {
        fetchOrganisationFeatures(context, onSuccess, null);
    }

    /**
     * Loads organisation features with optional progress listener
     *
     * @param context  Application context
     * @param callback called after executing the command
     */
    public void fetchOrganisationFeatures(Context context, final ValueHandler<Boolean> callback, final ProgressListener progressListener) {
        // The cache key is the "pkvp" config value, or the tariff id when that is empty. Example:
        // no pkvp and cached value 42 give key "42" and the message
        // <orgId>42</orgId><userOrgId>42</userOrgId>.
        final TicketDatabase database = TicketDatabase.getInstance(context);
        String pkvp = database.getConfigValue("pkvp");

        final String tarifId = String.valueOf(SettingsCache.getCachedValue());

        if (StringUtils2.isEmpty(pkvp)) {
            pkvp = tarifId;
        }

        // Inside the one-hour window the callback gets true at once and no request is sent.
        final String key = pkvp;

        // Check if we have a cached request within TTL
        if (lastFetchTimes.containsKey(key) && (System.currentTimeMillis() - lastFetchTimes.get(key)) < cacheDurationMs) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        String message = "<orgId>" + tarifId + "</orgId><userOrgId>" + pkvp + "</userOrgId>";

        ProcessResultListener listener = new ProcessResultListener() {
            @Override
            public void onProcessResult(String title) {
                // The fetch time is recorded for every result, including errors, so a failed fetch
                // also blocks refetching for an hour.
                lastFetchTimes.put(key, System.currentTimeMillis());

                if (callback != null) {
                    // No pending message means onResult(true); a pending message leads to onStart
                    // instead.
                    if (TextUtils.isEmpty(ProcessDataHandler.consumePendingMessageText())) {
                        callback.onResult(true);
                    } else {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void onProgress(String msg) {
                if (progressListener != null) {
                    progressListener.onProgress(msg);
                }
            }

            @Override
            public void hideProgress() {
                if (progressListener != null) {
                    progressListener.hideProgress();
                }
            }
        };
        RequestConfig config = new RequestConfig.Builder()
                .setListener(listener)
                .setTitle("web.FetchOrganisationFeaturesProcess")
                .setMessage(message)
                .enableKeepOpen()
                .build();
        TaskLauncher.launch(config);
    }

    /**
     * Fetch merchant ID for LogPay
     *
     * @param listener Listener to handle the result
     */
    public void fetchMerchantId(final ProcessResultListener listener) {
        // With a merchant id already known, the listener is called synchronously with the command
        // name, as if the request had finished.
        if (StringUtils2.isNotEmpty(ProcessDataHandler.getMerchantId())) {
            listener.onProcessResult("logpay.FetchMerchantIdProcess");
        } else {
            String tarifId = String.valueOf(SettingsCache.getCachedValue());
            String message = "<orgId>" + tarifId + "</orgId>";

            RequestConfig config = new RequestConfig.Builder()
                    .setListener(listener)
                    .setTitle("logpay.FetchMerchantIdProcess")
                    .setText(ClientInfo.getInfo())
                    .setMessage(message)
                    .build();
            TaskLauncher.launch(config);
        }
    }

    /**
     * Check if LogPay is enabled for the current organization
     *
     * @return true if enabled
     */
    public boolean isEnabled() {
        // These getters read the organisation features last loaded, so they depend on a prior
        // fetchOrganisationFeatures.
        return ProcessDataHandler.getOrganisationFeatures().isLogPayEnabled();
    }

    /**
     * Check if the profile links are enabled and contain an order link
     *
     * @return true if available
     */
    public boolean hasMerchantId() {
        // True only when links exist, are enabled and carry a non-empty order link.
        ProfileLinks profileLinks = ProcessDataHandler.getOrganisationFeatures().getDeutschlandTicketConfig();
        return profileLinks != null && profileLinks.isEnabled() && StringUtils2.isNotEmpty(profileLinks.getOrderLink());
    }

    /** @return whether the organisation offers flex tickets */
    public boolean hasFeatureE() {
        return ProcessDataHandler.getOrganisationFeatures().isFlexTicketEnabled();
    }

    /** @return whether the organisation features have been loaded */
    public boolean hasFeatureF() {
        return ProcessDataHandler.getOrganisationFeatures().isLoaded();
    }

    /**
     * @return the payment flag of the organisation features
     */
    public boolean isPaymentEnabled() {
        return ProcessDataHandler.getOrganisationFeatures().isPaymentEnabled();
    }

    /**
     * @return the account flag of the organisation features
     */
    public boolean isAccountEnabled() {
        return ProcessDataHandler.getOrganisationFeatures().isAccountEnabled();
    }
}
