/*
 * Gives the notification screens one object for reading and changing stored push subscriptions,
 * connection reminders, the global pause flag and subscribed RSS channels, delegating each call to
 * PushStorage, PushChannelStorage, ConnectionAlertManager or RssStore. It also keeps four lists
 * that loadAllPushAbos fills by subscription type. The getters return those same list objects, so
 * they stay empty until a load runs and then show the result of the latest load.
 */
package de.talnolor.ui.notification.adapter;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.PushAbo;
import de.talnolor.data.PushChannel;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssStore;
import de.talnolor.notification.data.ConnectionAlert;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.notification.storage.PushStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SubscriptionStorageConnector {

    private Context context;

    private ArrayList<PushAbo> singlePushAbos;
    private ArrayList<PushAbo> intervalPushAbos;
    private ArrayList<PushAbo> regionPushAbos;
    private ArrayList<PushAbo> journeyPushAbos;

    public SubscriptionStorageConnector(Context context) {
        this.context = context;

        singlePushAbos = new ArrayList<>();
        intervalPushAbos = new ArrayList<>();
        regionPushAbos = new ArrayList<>();
        journeyPushAbos = new ArrayList<>();
    }

    public PushAbo getPushAboById(String id) {
        return PushStorage.getPushAbo(context, id);
    }

    public void removePushAboById(String id) {
        PushStorage.delPushAbo(context, id);
    }

    public List<ConnectionAlert> getAllReminders() {
        return ConnectionAlertManager.getInstance(context).listAllReminders();
    }

    public boolean containsReminder(ConnectionAlert alert) {
        // The stored alert is looked up by the given alert's connection, and it counts as a match
        // only if that stored alert is a connection reminder.
        ConnectionAlert alertMatch = ConnectionAlertManager.getInstance(context).getAlert(alert.getConnection());
        return alertMatch != null && alertMatch.getAlertType() == ConnectionAlert.AlertType.CONNECTION_REMINDER;
    }

    public void removeReminder(ConnectionAlert alert) {
        ConnectionAlertManager.getInstance(context).cancelAlert(alert);
    }

    public boolean isGlobalPaused() {
        return PushStorage.isGlobalPaused(context);
    }

    public void setGlobalPaused(boolean globalPaused) {
        // Pausing touches three places in turn: the stored flag, the active state of the user's
        // push channel, and every reminder; e.g. setGlobalPaused(true) marks the channel inactive
        // and pauses each reminder.
        PushStorage.setGlobalPaused(context, globalPaused);

        // Set status for push channel
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        PushChannel channel = PushChannelStorage.getChannelForUser(userId);
        // With no stored channel for the user, only the flag and the reminders change.
        if (channel != null) {
            channel.setActive(!globalPaused);
            PushChannelStorage.storeChannelForUser(userId, channel);
        }

        // Set status for alerts
        ConnectionAlertManager manager = ConnectionAlertManager.getInstance(context);
        List<ConnectionAlert> alerts = manager.listAllReminders();
        for (ConnectionAlert alert : alerts) {
            if (globalPaused) {
                manager.pauseAlert(alert);
            } else {
                manager.continueAlert(alert);
            }
        }
    }

    public void resetNewEventCountForPushAbo(PushAbo pushAbo) {
        // The storage call resets the stored count, and its return value becomes the in-memory
        // object's timestamp, so the object matches storage.
        pushAbo.setTimestamp(PushStorage.resetNewEventCount(context, pushAbo.getAboId()));
    }

    public void loadAllPushAbos() {
        // Clearing first makes each load replace rather than append, so repeated calls do not
        // duplicate entries.
        singlePushAbos.clear();
        intervalPushAbos.clear();
        regionPushAbos.clear();
        journeyPushAbos.clear();

        // Silent subscriptions are left out, and ids whose subscription reads back as null are
        // skipped.
        List<String> pushIds = PushStorage.getIDListWithoutSilent(context);
        for (String id : pushIds) {
            PushAbo pushAbo = getPushAboById(id);

            if (pushAbo != null) {
                // Type codes map to lists as 1 journey, 2 single, 3 interval, 4 region; any other
                // type lands in none of the four lists.
                switch (pushAbo.getType()) {
                    case 1:
                        journeyPushAbos.add(pushAbo);
                        break;
                    case 2:
                        singlePushAbos.add(pushAbo);
                        break;
                    case 3:
                        intervalPushAbos.add(pushAbo);
                        break;
                    case 4:
                        regionPushAbos.add(pushAbo);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public List<PushAbo> getSinglePushAbos() {
        return singlePushAbos;
    }

    public List<PushAbo> getIntervalPushAbos() {
        return intervalPushAbos;
    }

    public List<PushAbo> getRegionPushAbos() {
        return regionPushAbos;
    }

    public List<PushAbo> getJourneyPushAbos() {
        return journeyPushAbos;
    }

    public Vector<String> getPushIDList() {
        // Uses the same silent-free id source as loadAllPushAbos, read fresh from storage on each
        // call.
        return PushStorage.getIDListWithoutSilent(context);
    }

    public List<RssChannel> getSubscribedRssChannels() {
        List<RssChannel> channelList = new RssStore(context).loadAll();

        // Drops channels whose push id is null or empty from the loaded list, in place; e.g. three
        // loaded channels with one push id leave a one-element list.
        for (Iterator<RssChannel> iterator = channelList.iterator(); iterator.hasNext(); ) {
            if (TextUtils.isEmpty(iterator.next().getPushId())) {
                iterator.remove();
            }
        }

        return channelList;
    }

    public boolean isRssChannelSubscribed(String id) {
        return RssStore.hasSubscribedChannel(context, id);
    }
}
