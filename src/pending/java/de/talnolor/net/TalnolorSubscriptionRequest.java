/*
 * Runs push-subscription operations (subscribing, removing, event and channel queries, user and
 * channel management, RSS feeds and pausing) against one of two backends: the HCI handler and
 * communicator when TalnolorConfig reports HCI push enabled, or PushServer otherwise. Most public
 * methods run the same guards in a fixed order before branching: a MainConfig push flag, then the
 * user-agreement check, then, for most of them, the registration-allowed check. The checks read
 * shared singletons (MainConfig, TalnolorConfig, PushRegistrationHandler) and local stores on
 * every call. Callers are expected to wrap subscribe-type actions in runIfUserHasAgreed. Several
 * HCI calls go through executeWithReregistration, which re-registers and retries once on codes -9
 * and -10.
 */
package de.talnolor.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.PushException;
import de.talnolor.common.R;
import de.talnolor.data.EmptyPushEvents;
import de.talnolor.data.EmptyPushLineList;
import de.talnolor.data.GenericPushChannel;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushChannel;
import de.talnolor.data.PushEvents;
import de.talnolor.data.PushLineList;
import de.talnolor.data.SubscriptionDetailsResult;
import de.talnolor.data.cmi.CMIPushConAbo;
import de.talnolor.data.cmi.CMIPushEvents;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.rss.RssStore;
import de.talnolor.hci.handler.HciSubscriptionHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.net.cmi.PushServer;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.registration.PushRegistrationStore;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.utils.userid.UserIdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

/**
 * Holds no fields, and every method is static, so each call works from the current configuration
 * and stored registration state instead of cached values.
 */
public class TalnolorSubscriptionRequest {

    // Asks for the user's agreement first if it is still required, otherwise runs the action directly.
    public static void runIfUserHasAgreed(@NonNull Context context, @NonNull Runnable runnable) {
        // The runnable is handed to the accept listener instead of being run here, so callers
        // cannot assume the action has happened when this method returns.
        if (isUserAgreementRequired(context)) {
            new AlertDialog.Builder(context).setMessage(context.getString(R.string.haf_push_user_agreement))
                    .setPositiveButton(R.string.haf_yes, new UserAgreementAcceptedListener(context, runnable))
                    .setNegativeButton(R.string.haf_no, new UserAgreementDeclinedListener(context)).show();
        } else {
            // When no agreement is needed, the action runs synchronously on the caller's thread.
            runnable.run();
        }
    }

    /**
     * Creates a subscription and returns the string produced by the chosen backend. The checks run
     * in this order: push enabled, agreement given, registration ensured, duplicate check, then
     * the backend branch.
     */
    public static String subscribe(Context context, NetworkSession networkSession, PushAbo abo) throws InternetException, PushException, JSONException {

        // Integer.MAX_VALUE is passed as the push-type argument; if this check fails, code -4 is
        // thrown before any agreement or registration work.
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE))
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        // This throws -7 with a developer-facing message that points to runIfUserHasAgreed,
        // whereas the read and remove methods use the localized not-set-up string.
        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "subscribe called without user agreement. Please use runIfUserHasAgreed instead.");
        }
        // Registration state is read again on the next line instead of being assumed, so a
        // registration that does not take effect ends in the -3 branch below.
        ensureServerRegistration(context, true);

        if (PushRegistrationHandler.getInstance().isRegisteredOnServer(context)) {
            // The duplicate check is local: a similar abo already in PushStorage rejects the
            // request with -8 before any network traffic.
            if (PushStorage.hasSimilarAbo(context, abo)) {
                throw new PushException(-8, context.getString(R.string.haf_error_push_duplicate));
            }

            String userid = PushRegistrationHandler.getInstance().getUserId(context);

            if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
                // Only an abo with no id and no subscribed channels gets the user's stored
                // channel; abos that already have an id or channels keep theirs.
                if (abo.getAboId() == null && abo.getSubscribedChannelIds().size() == 0) {
                    assignDefaultChannel(abo, userid);
                }
                // The request is wrapped so that a -9 or -10 failure leads to re-registration and
                // one more attempt.
                return executeWithReregistration(context, new SubscribeRequest(context, abo, userid, networkSession));
            } else {
                // The CMI path also needs a registration id; TextUtils.isEmpty treats both null
                // and "" as missing, and either fails with -3.
                String regID = PushRegistrationHandler.getInstance().getRegistrationId(context);
                if (TextUtils.isEmpty(regID))
                    throw new PushException(-3, context.getString(R.string.haf_error_push_reg_title));

                // Type 3 goes to the interval endpoint and type 2 to the connection endpoint; both
                // branches cast, so the abo must be a CMIPushConAbo.
                if (abo.getType() == 3) {
                    return PushServer.subscribeIntervall(context, networkSession, userid, regID, (CMIPushConAbo) abo);
                } else if (abo.getType() == 2) {
                    return PushServer.subscribe(context, networkSession, userid, regID, (CMIPushConAbo) abo);
                } else {
                    // Any other type, for example 5, is rejected here with an unchecked exception
                    // instead of a PushException.
                    throw new IllegalArgumentException("Push Type not supported");
                }

            }

        } else {
            // Reached when the device is still unregistered after ensureServerRegistration; this
            // is the same -3 code as a missing CMI registration id.
            throw new PushException(-3, context.getString(R.string.haf_error_push_reg_title));
        }
    }

    /**
     * Replaces the abo's channel list with a new list holding at most one id, the channel stored
     * for userid. When no channel is stored, the abo ends up with an empty list, not null.
     */
    static void assignDefaultChannel(PushAbo abo, String userid) {
        List<String> channelIds = new ArrayList<>();
        PushChannel pushChannel = PushChannelStorage.getChannelForUser(userid);
        if (pushChannel != null) {
            channelIds.add(pushChannel.getId());
        }
        abo.setSubscribedChannelIds(channelIds);
    }

    /**
     * All three conditions must hold: the flag (true when unset), no stored agreement, and no
     * active subscriptions. A user who already has a stored push id therefore never sees the
     * dialog and passes the -7 checks.
     */
    private static boolean isUserAgreementRequired(Context context) {
        return MainConfig.getInstance().getBool("PUSH_USER_AGREEMENT_REQUIRED", true) &&
                !PushRegistrationStore.getUserHasAgreed(context) &&
                !hasActiveSubscriptions(context);
    }

    /**
     * This check is looser than the agreement check, because any one of the forced-update flag
     * (false when unset), active subscriptions or stored agreement is enough. When it is false,
     * the read methods return empty results, while most write methods throw -3.
     */
    private static boolean isRegistrationAllowed(Context context) {
        return (MainConfig.getInstance().getBool("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false)) ||
                hasActiveSubscriptions(context) ||
                PushRegistrationStore.getUserHasAgreed(context);
    }

    /**
     * If line push is enabled in config, this counts as active even with no stored ids, so with
     * that flag set both the agreement check and the registration check pass.
     */
    private static boolean hasActiveSubscriptions(Context context) {
        return MainConfig.getInstance().isLinePushEnabled() ||
                !PushStorage.getIDList(context).isEmpty() ||
                RssStore.hasSubscribedChannels(context);
    }

    /**
     * Does nothing when already registered, and returns nothing; callers must query
     * isRegisteredOnServer again to learn the outcome.
     */
    private static void ensureServerRegistration(Context context, boolean onlyForUpdates) {
        PushRegistrationHandler registrationHandler = PushRegistrationHandler.getInstance();
        if (!registrationHandler.isRegisteredOnServer(context)) {
            registrationHandler.updateServerRegistration(context, onlyForUpdates);
        }
    }

    /**
     * mode only affects the CMI path, where -1 means every endpoint enabled in config. The HCI
     * branch ignores mode and returns the parser's result; the CMI branch returns pushId
     * unchanged.
     */
    public static String unsubscribe(Context context, NetworkSession networkSession, String userId,
                                     String pushId, int mode) throws InternetException, PushException, JSONException
    {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            throw new PushException(-3, "unsubscribe called when registration on server is not allowed.");
        }

        // The HCI branch sends one remove request with pushId as the subscription id.
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                    .createSubscriptionHandler(context);
            HCIRequest request = hciSubscriptionHandler.createRemoveSubscriptionRequest(userId, pushId);
            HciCommunicator communicator = new HciCommunicator(context);
            return hciSubscriptionHandler.getParser().parseRemoveSubscription(communicator.executeRequest(networkSession, request, null));
        } else {
            // With mode -1, several endpoints can be called in turn. For example, if flags 2 and 1
            // are both enabled, unsubscribeIntervall runs and then unsubscribe; an exception from
            // the first stops the later calls.
            if (mode == 3 || (mode == -1 && MainConfig.getInstance().isPushEnabled(2))) {
                PushServer.unsubscribeIntervall(context, networkSession, userId, pushId);
            }
            if (mode == 2 || (mode == -1 && MainConfig.getInstance().isPushEnabled(1))) {
                PushServer.unsubscribe(context, networkSession, userId, pushId);
            }
            if (mode == 5 || (mode == -1 && MainConfig.getInstance().isLinePushEnabled())) {
                PushServer.removeLineAbo(context, networkSession, userId, pushId);
            }
        }
        // A mode other than -1, 2, 3 or 5 calls no endpoint and still returns pushId.
        return pushId;
    }

    /**
     * Removes several subscriptions in one HCI request and returns nothing, so success means the
     * parser's assert did not throw. An empty iterable is still sent; deleteAllAbos avoids that by
     * checking the size first.
     */
    public static void bulkUnsubscribe(Context context, NetworkSession networkSession, String userId, Iterable<String> subscriptions) throws PushException {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            throw new PushException(-3, "unsubscribe called when registration on server is not allowed.");
        }

        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                    .createSubscriptionHandler(context);
            HciCommunicator communicator = new HciCommunicator(context);
            HCIRequest request = hciSubscriptionHandler.createRemoveSubscriptionsRequest(userId, subscriptions);
            hciSubscriptionHandler.getParser().assertRemoveSubscriptions(communicator.executeRequest(networkSession, request, null));
        } else {
            // Once the guards pass without HCI push, this method throws an unchecked
            // IllegalStateException.
            throw new IllegalStateException("Only supported with HCI push");
        }
    }

    /**
     * mode is used only on the CMI path; the HCI path sends all pushIds together with the id of
     * the user's stored channel.
     */
    public static PushEvents getEvents(Context context, NetworkSession networkSession, String userId, Vector<String> pushIds, int mode) throws InternetException, PushException, JSONException {

        // Only the CMI branches assign this; the HCI branch returns directly.
        PushEvents result = null;
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE))
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        // Unlike the write methods, this returns an empty events object instead of throwing when
        // server traffic is not allowed.
        if (!isRegistrationAllowed(context)) {
            return new EmptyPushEvents();
        }

        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {

            PushChannel pushChannel = PushChannelStorage.getChannelForUser(userId);
            // HCI event queries need a stored channel for the user; without one the call fails
            // with -4, the same code used when push is disabled.
            if (pushChannel == null) {
                throw new PushException(-4, context
                        .getResources().getString(
                                R.string.haf_error_push_not_set_up));
            }

            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                    .createSubscriptionHandler(context);
            HCIRequest hciRequest = hciSubscriptionHandler
                    .createSubscrDetailsRequest(userId, pushIds, pushChannel.getId());
            HciCommunicator comm = new HciCommunicator(context);
            return hciSubscriptionHandler.getParser().parseEvents(comm.executeRequest(
                    networkSession, hciRequest, null));
        } else {
            // Mode -1 fetches connection events with an empty id filter and, when interval push is
            // available, attaches interval events as sub-events of that same object.
            if (mode == -1) {
                CMIPushEvents evtP = PushServer.getEvents(context, networkSession, userId, "");
                if (TalnolorConfig.getInstance().isIntervallPushAvailable()) {
                    evtP.setSubevents(PushServer.getEventsIntervall(context, networkSession, userId, ""));
                }
                result = evtP;
            } else if (mode == 2) {
                // Modes 2 and 3 read only the first element, so pushIds must hold at least one id.
                result = PushServer.getEvents(context, networkSession, userId, pushIds.get(0));
            } else if (mode == 3) {
                result = PushServer.getEventsIntervall(context, networkSession, userId, pushIds.get(0));
            } else {
                throw new IllegalArgumentException("Type not supported");
            }
        }
        return result;
    }


    /**
     * CMI-only method. The backend check comes before the agreement check here, so with HCI
     * enabled a plain Exception is thrown whether or not the user has agreed.
     */
    public static boolean changeRegistrationId(Context context, NetworkSession networkSession,
                                               String userId, String oldId, Hashtable<String, String> table,
                                               boolean allowUnregisteredUser) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Only supported with CMI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "changeRegistrationId called without user agreement.");
        }

        // allowUnregisteredUser bypasses only the registration-allowed check; the enabled and
        // agreement checks still apply.
        if (isRegistrationAllowed(context) || allowUnregisteredUser) {
            return PushServer.changeRegistrationId(context, networkSession, userId, oldId, table);
        } else {
            throw new PushException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }
    }

    /**
     * Creates a server-side user and returns the id the parser reads from the response. Each call
     * takes a fresh session from NetworkSessionFactory instead of one supplied by the caller.
     */
    public static String createUser(Context context, String optionalUserId, boolean allowUnregisteredUser) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "createUser called without user agreement.");
        }

        if (isRegistrationAllowed(context) || allowUnregisteredUser) {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                    .createSubscriptionHandler(context);
            HCIRequest request = hciSubscriptionHandler.createUserCreateRequest(optionalUserId);
            HciCommunicator communicator = new HciCommunicator(context);
            return hciSubscriptionHandler.getParser().parseUserId(communicator.executeRequest(NetworkSessionFactory.createNetworkSession(context), request, null));
        } else {
            throw new PushException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }
    }

    /**
     * Returns true only when the server answers with the id that was sent; a different id gives
     * false, not an exception.
     */
    public static boolean updateUser(Context context, String appUserId, String instanceId, boolean allowUnregisteredUser) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "updateUser called without user agreement.");
        }

        if (isRegistrationAllowed(context) || allowUnregisteredUser) {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                    .createSubscriptionHandler(context);
            HCIRequest request = hciSubscriptionHandler.createUserUpdateRequest(appUserId, instanceId);
            HciCommunicator communicator = new HciCommunicator(context);
            String assignedUserId = hciSubscriptionHandler.getParser().parseUserId(communicator.executeRequest(NetworkSessionFactory.createNetworkSession(context), request, null));
            // The comparison is exact, so "abc" against "ABC" returns false.
            return assignedUserId.equals(appUserId);
        } else {
            throw new PushException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }
    }

    /**
     * Builds the option list from config, then either creates the channel locally (HCI version
     * below 1.18) or requests it from the server. The local path builds a GenericPushChannel from
     * the device id, fixed "Android" values and the language string, with no network call.
     */
    @NonNull
    public static PushChannel createChannel(Context context, String userId, String channelName, boolean allowUnregisteredUser) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Push channels only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "createChannel called without user agreement.");
        }

        if (isRegistrationAllowed(context) || allowUnregisteredUser) {
            // Holds at most one entry: the customer-type option from config, if one is configured.
            ArrayList<PushChannel.ChannelOption> channelOptions = new ArrayList<>();
            PushChannel.ChannelOption pushCustomerTypeOption = MainConfig.getInstance().getPushCustomerTypeOption();
            if (pushCustomerTypeOption != null) {
                channelOptions.add(pushCustomerTypeOption);
            }
            // The version is compared as a number, so 1.17 takes the local branch and 1.18 or
            // later takes the server request.
            if (HciUtils.getHCIVersionCode() < 1.18) {
                return new GenericPushChannel(UserIdHelper.getDeviceID(context, false),
                        "Android", channelName, true, PushChannel.Type.ANDROID, supportedSubscriptionTypes(),
                        context.getString(R.string.haf_config_language_key2), channelOptions);
            } else {
                try {
                    HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory.createSubscriptionHandler(context);
                    HCIRequest request = hciSubscriptionHandler.createSubscrChannelCreateRequest(userId, channelName, supportedSubscriptionTypes(), context.getString(R.string.haf_config_language_key2));
                    HciCommunicator communicator = new HciCommunicator(context);
                    PushChannel pushChannel = hciSubscriptionHandler.getParser().parseChannel(communicator.executeRequest(NetworkSessionFactory.createNetworkSession(context), request, null));
                    return pushChannel;
                } catch (Exception ex) {
                    throw new Exception("Push channel creation failed", ex);
                }
            }

        } else {
            throw new PushException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }
    }


    /**
     * Maps the config push flags to channel subscription types in a fixed order: flags 1, 2, 4, 8
     * and 16 each add one type, and line push adds STATISTICS_LINE. For example, with flags 1 and
     * 16 on and line push off, the list is [DETAILS_CONNECTION, FEED_RSS]. With nothing enabled,
     * the list is empty.
     */
    @NonNull
    private static List<PushChannel.SupportedSubscription> supportedSubscriptionTypes() {
        List<PushChannel.SupportedSubscription> result = new ArrayList<>();
        MainConfig mainConfig = MainConfig.getInstance();
        if (mainConfig.isPushEnabled(1)) {
            result.add(PushChannel.SupportedSubscription.DETAILS_CONNECTION);
        }
        if (mainConfig.isPushEnabled(2)) {
            result.add(PushChannel.SupportedSubscription.DETAILS_INTERVAL);
        }
        if (mainConfig.isPushEnabled(4)) {
            result.add(PushChannel.SupportedSubscription.DETAILS_JOURNEY);
        }
        if (mainConfig.isPushEnabled(8)) {
            result.add(PushChannel.SupportedSubscription.STATISTICS_REGION);
        }
        if (mainConfig.isLinePushEnabled()) {
            result.add(PushChannel.SupportedSubscription.STATISTICS_LINE);
        }
        if (mainConfig.isPushEnabled(16)) {
            result.add(PushChannel.SupportedSubscription.FEED_RSS);
        }
        return result;
    }

    /**
     * Mutates the passed channel in place before sending it: subscription types and the
     * customer-type option are rebuilt from config, and the language is reset. Below HCI 1.18,
     * that same mutated object is returned without a network call.
     */
    @NonNull
    public static PushChannel updateChannel(Context context, String userId, PushChannel channel, boolean allowUnregisteredUser) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Push channels only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "updateChannel called without user agreement.");
        }

        if (isRegistrationAllowed(context) || allowUnregisteredUser) {
            channel.setSupportedSubscriptionTypes(supportedSubscriptionTypes());

            // Two statements share this line: the customer-type option is swapped first, then the
            // language is overwritten from resources.
            replaceCustomerTypeOption(channel);            channel.setLanguage(context.getString(R.string.haf_config_language_key2));
            if (HciUtils.getHCIVersionCode() < 1.18) {
                return channel;
            } else {
                try {
                    HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory.createSubscriptionHandler(context);
                    HCIRequest request = hciSubscriptionHandler.createSubscrChannelUpdateRequest(userId, channel);
                    HciCommunicator communicator = new HciCommunicator(context);
                    PushChannel pushChannel = hciSubscriptionHandler.getParser().parseChannel(communicator.executeRequest(NetworkSessionFactory.createNetworkSession(context), request, null));
                    return pushChannel;
                } catch (Exception ex) {
                    throw new Exception("Push channel update failed", ex);
                }
            }

        } else {
            throw new PushException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }
    }

    /**
     * Removes the first CUSTOMER_TYPE option found, then appends the configured one if there is
     * one. For example, [A, CT-old] becomes [A, CT-new], or just [A] when config has none. It
     * edits the list from getChannelOptions directly, so that list must be mutable.
     */
    private static void replaceCustomerTypeOption(PushChannel channel) {
        final List<PushChannel.ChannelOption> channelOptions = channel.getChannelOptions();
        PushChannel.ChannelOption oldCustomerTypeOption = null;
        for (PushChannel.ChannelOption channelOption : channelOptions) {
            if (channelOption.type == PushChannel.ChannelOption.Type.CUSTOMER_TYPE) {
                oldCustomerTypeOption= channelOption;
                break;
            }
        }
        // Removal happens after the loop has ended, so the list is not changed while it is being
        // iterated.
        if (oldCustomerTypeOption != null) {
            channelOptions.remove(oldCustomerTypeOption);
        }
        PushChannel.ChannelOption pushCustomerTypeOption = MainConfig.getInstance().getPushCustomerTypeOption();
        if (pushCustomerTypeOption != null) {
            channelOptions.add(pushCustomerTypeOption);
        }
        channel.setChannelOptions(channelOptions);
    }

    /**
     * Unlike the other channel methods, this has no registration-allowed check and no HCI-version
     * branch: once the three guards pass, the delete request is sent.
     */
    public static boolean deleteChannel(Context context, String userId, String channelId) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Push channels only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "deleteChannel called without user agreement.");
        }

        try {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory.createSubscriptionHandler(context);
            HCIRequest request = hciSubscriptionHandler.createSubscrChannelDeleteRequest(userId, channelId);
            HciCommunicator communicator = new HciCommunicator(context);
            return hciSubscriptionHandler.getParser().parseChannelDeletion(communicator.executeRequest(NetworkSessionFactory.createNetworkSession(context), request, null));
        } catch (Exception ex) {
            throw new Exception("Push channel deletion failed", ex);
        }
    }

    /**
     * Below HCI 1.18 channels come from local storage; from 1.18 on they are fetched with a
     * user-details request that can retry once after re-registration.
     */
    @NonNull
    public static List<PushChannel> getChannels(Context context, String userId) throws Exception {

        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Push channels only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            // Collections.emptyList is immutable, so callers must not add to this result.
            return Collections.emptyList();
        }

        if (HciUtils.getHCIVersionCode() < 1.18) {
            return PushChannelStorage.getChannels(context);
        } else {
            try {
                HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory.createSubscriptionHandler(context);
                HCIRequest request = hciSubscriptionHandler.createSubscrUserDetailsRequest(userId);
                HciCommunicator communicator = new HciCommunicator(context);
                return executeWithReregistration(context, new ChannelListRequest(hciSubscriptionHandler, communicator, context, request));
            } catch (Exception ex) {
                throw new Exception("Push channel list request failed", ex);
            }
        }
    }

    /**
     * Searches the server for the user's subscription ids using the caller's network session. The
     * search retries once after re-registration on -9 or -10.
     */
    @NonNull
    public static List<String> getSubscriptionIds(Context context, String userId, NetworkSession networkSession) throws PushException {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            // This uses an unchecked exception because the throws clause declares only
            // PushException.
            throw new IllegalStateException("Only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            return Collections.emptyList();
        }

        HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                .createSubscriptionHandler(context);
        HCIRequest hciRequest = hciSubscriptionHandler.createSubscrSearchRequest(userId);
        HciCommunicator comm = new HciCommunicator(context);
        return executeWithReregistration(context, new SubscriptionSearchRequest(hciSubscriptionHandler, comm, networkSession, hciRequest));
    }

    /**
     * Returns an empty result without any request when server traffic is not allowed, or when
     * subscriptionIds is null or empty.
     */
    public static SubscriptionDetailsResult getSubscriptionDetails(@NonNull Context context, @NonNull String userId, @Nullable List<String> subscriptionIds) throws Exception {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new Exception("Only supported with HCI push");
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            return SubscriptionDetailsResult.empty();
        }

        if (subscriptionIds == null || subscriptionIds.size() == 0) {
            return SubscriptionDetailsResult.empty();
        }

        try {
            // Any failure, including a PushException after the retry, is wrapped in a plain
            // Exception with the original as its cause.
            return executeWithReregistration(context, new SubscriptionDetailsRequest(userId, context, subscriptionIds));
        } catch (Exception ex) {
            throw new Exception("Push subscription ID list request failed", ex);
        }
    }

    /**
     * reregister is passed to ensureServerRegistration as onlyForUpdates. The method is gated by
     * push flag 16, the same flag that adds FEED_RSS in supportedSubscriptionTypes.
     */
    public static String addRSSFeed(Context context, NetworkSession networkSession, String feedURI, String feedTitle, boolean reregister) throws InternetException, PushException, JSONException
    {
        if (!MainConfig.getInstance().isPushEnabled(16))
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "addRSSFeed called without user agreement. Please use runIfUserHasAgreed instead.");
        }

        // A null or empty feedURI fails with -3 before any registration work.
        if (TextUtils.isEmpty(feedURI)) {
            throw new PushException(-3, context.getResources().getString(R.string.haf_error_push_reg_title));
        } else {
            ensureServerRegistration(context, reregister);

            PushRegistrationHandler registrationHandler = PushRegistrationHandler.getInstance();
            // Registration is checked again after ensureServerRegistration; if the device is still
            // unregistered, the method ends in the -3 branch below.
            if (registrationHandler.isRegisteredOnServer(context)) {
                String userId = registrationHandler.getUserId(context);

                if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
                    RssFeedRequest request = new RssFeedRequest(userId, context, feedURI, feedTitle, networkSession);
                    return executeWithReregistration(context, request);
                } else {
                    return PushServer.addRSSFeed(context, networkSession, userId, feedURI, feedTitle);
                }
            } else {
                throw new PushException(-3, context.getString(R.string.haf_error_push_reg_title));
            }
        }
    }

    /**
     * @deprecated use subscribe() instead
     */
    @Deprecated
    public static String addLineAbo(Context context, NetworkSession networkSession, String aboID, String serverCode, String userComment, String filter) throws InternetException, PushException, JSONException {
        // Gated by the line-push flag instead of the general push flag.
        if (!MainConfig.getInstance().isLinePushEnabled())
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "addLineAbo called without user agreement. Please use runIfUserHasAgreed instead.");
        }


        if (TextUtils.isEmpty(aboID)) {
            throw new PushException(-3, context.getResources().getString(R.string.haf_error_push_reg_title));
        } else {
            ensureServerRegistration(context, true);

            PushRegistrationHandler registrationHandler = PushRegistrationHandler.getInstance();
            if (registrationHandler.isRegisteredOnServer(context)) {

                String userId = registrationHandler.getUserId(context);

                // With HCI enabled this throws after the registration step above has already run,
                // so a registration can happen without an abo being added.
                if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
                    throw new IllegalArgumentException("Use subscribe() to add HCI line push subscriptions.");
                } else {

                    return PushServer.addLineAbo(context, networkSession, userId, aboID, serverCode, userComment, filter);
                }
            } else {
                throw new PushException(-3, context.getString(R.string.haf_error_push_reg_title));
            }
        }

    }

    /**
     * On the HCI path, feedURI is sent as the subscription id of a plain remove request.
     */
    public static String removeRSSFeed(Context context, NetworkSession networkSession, String userId, String feedURI) throws InternetException, PushException, JSONException
    {
        if (!MainConfig.getInstance().isPushEnabled(16))
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            throw new PushException(-3, context.getResources().getString(R.string.haf_error_push_reg_missing));
        }

        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory.createSubscriptionHandler(context);
            HCIRequest request = hciSubscriptionHandler.createRemoveSubscriptionRequest(userId, feedURI);
            HciCommunicator communicator = new HciCommunicator(context);
            return hciSubscriptionHandler.getParser().parseRemoveSubscription(communicator.executeRequest(networkSession, request, null));
        } else {
            return PushServer.removeRSSFeed(context, networkSession, userId, feedURI);
        }
    }

    /**
     * aboID is used by the today-only snooze and the CMI call; the global pause request does not
     * receive it. Each HCI request reports success as a boolean.
     */
    public static void pauseSubscription(Context context, NetworkSession networkSession, String userId, String aboID, boolean pause, boolean todayOnly)
            throws InternetException, PushException, JSONException
    {
        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE))
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            throw new PushException(-3, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            if (todayOnly) {
                boolean success = executeWithReregistration(context, new SnoozeTodayRequest(context, aboID, userId, pause, networkSession));
                // A false result, as opposed to an exception, becomes -6 with a snooze-specific
                // message.
                if (!success) {
                    throw new PushException(-6, context.getString(R.string.haf_error_push_snooze_today_failed));
                }

            } else {
                boolean success = executeWithReregistration(context, new GlobalPauseRequest(userId, context, pause, networkSession));
                if (!success) {
                    // A false result becomes -6 with a message specific to the global pause.
                    throw new PushException(-6, context.getString(R.string.haf_error_push_global_pause_failed));
                }
            }
        } else {
            PushServer.pauseSubscription(networkSession, userId, aboID, pause, todayOnly);
        }
    }

    /**
     * CMI-only list read; with HCI enabled it throws and points to getSubscriptionDetails. It
     * returns an empty list object instead of throwing when server traffic is not allowed.
     */
    @Deprecated
    @NonNull
    public static PushLineList getLineAboList(Context context, NetworkSession networkSession, String userId, String filterRegID) throws InternetException, PushException, JSONException {

        if (!MainConfig.getInstance().isLinePushEnabled())
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, "getLineAboList called without user agreement.");
        }

        if (!isRegistrationAllowed(context)) {
            return new EmptyPushLineList();
        }

        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            throw new IllegalArgumentException("Use getSubscriptionDetails() to get HCI line push subscriptions.");
        } else {
            return PushServer.getLineAboList(networkSession, userId, filterRegID);
        }
    }

    /**
     * Retries only when the failure carries code -9 or -10. It re-registers with onlyForUpdates
     * false, calls reset() on the same request object, and then executes it once more. A failure of
     * that second attempt is thrown to the caller. Every other PushException code
     * is rethrown unchanged.
     */
    private static <T> T executeWithReregistration(Context context, RetryableRequest<T> request) throws PushException {
        // A successful first attempt returns at once, without re-registration.
        try {
            return request.execute();
        } catch (PushException e) {
            switch (e.getCode()) {
                case -9:
                case -10:
                    // Registrierung als Fehlerursache: neu registrieren und erneut versuchen
                    PushRegistrationHandler.getInstance().updateServerRegistration(context, false);
                    // reset() runs before the second execute so the request can clear state left
                    // by the first attempt; the second call sits outside the try, so it is never
                    // retried again.
                    request.reset();
                    return request.execute();
                default:
                    throw e;
            }
        }
    }

    /**
     * Contract for requests passed to executeWithReregistration: execute can be called twice on
     * the same object, with reset called in between.
     */
    interface RetryableRequest<T> {
        T execute() throws PushException;

        void reset();
    }

    /**
     * Chains two HCI calls: a search for all of the user's subscription ids, then one bulk
     * removal. Both run the full guard sequence. If nothing is found, or server traffic is not
     * allowed and the search returns empty, no removal is sent.
     */
    public static void deleteAllAbos(Context context, NetworkSession networkSession) throws PushException {
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        List<String> subscriptionIds = getSubscriptionIds(context, userId, networkSession);
        if (subscriptionIds.size() > 0) {
            bulkUnsubscribe(context, networkSession, userId, subscriptionIds);
        }
    }

    /**
     * Removes the server-side user for the currently stored id; this method does not change any
     * local store.
     */
    public static void deleteUser(Context context, NetworkSession networkSession) throws PushException {
        String userId = PushRegistrationHandler.getInstance().getUserId(context);

        if (!MainConfig.getInstance().isPushEnabled(Integer.MAX_VALUE)) {
            throw new PushException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (isUserAgreementRequired(context)) {
            throw new PushException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationAllowed(context)) {
            throw new PushException(-3, "unsubscribe called when registration on server is not allowed.");
        }

        // The HCI branch sends a single remove-user request for the stored id.
        if (TalnolorConfig.getInstance().isHCIPushEnabled()) {
            HciSubscriptionHandler hciSubscriptionHandler = HciHandlerFactory
                    .createSubscriptionHandler(context);
            HciCommunicator communicator = new HciCommunicator(context);
            HCIRequest request = hciSubscriptionHandler.createRemoveUserRequest(userId);
            // Nothing is returned, so success means assertRemoveUser did not throw.
            hciSubscriptionHandler.getParser().assertRemoveUser(communicator.executeRequest(networkSession, request, null));
        } else {
            throw new IllegalStateException("Only supported with HCI push");
        }
    }
}
