package de.talnolor.notification;

import android.content.Context;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey;
import de.talnolor.notification.data.StopAlert;
import de.talnolor.notification.manager.StopAlertManager;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.ReconstructRepository;
import de.talnolor.storage.StorageFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the stored stop alerts of the stored journey once one of its alerts has fired.
 */
public class StopAlertHelper {

    /**
     * The alerts at the given stop and side of the stored journey (matched by its id) are done when
     * the notification was shown or the stop's time is not later; otherwise they are set again for
     * the stop's new time, keeping their texts, lead time and notification id.
     */
    public static void updateAlert(Context context, int stopIdx, boolean isDeparture, boolean notificationShown) {
        Journey journey = ReconstructRepository.getInstance(context).loadJourney();
        if (journey == null || journey.getId() == null) {
            return;
        }
        KeyValueStore store = StorageFacade.openStore("stopalerts");
        List<String> keys = new ArrayList<>();
        for (String key : store.getKeys()) {
            keys.add(key);
        }
        for (String key : keys) {
            StopAlert alert = new StopAlert(key);
            if (alert.getStopIndex() != stopIdx || alert.getDeparture() != isDeparture
                    || !journey.getId().equals(alert.getJourneyId())) {
                continue;
            }
            long newTime = new StopAlertItem(journey, stopIdx, isDeparture, 0).getAlertTime();
            // As in the reconstruction, only a strictly later time sets the alert again.
            if (notificationShown || newTime <= alert.alertTime.toEpochMillis()) {
                StopAlertManager.cancelStopAlert(context, alert);
            } else {
                String id = store.get(key);
                store.remove(key);
                alert.alertTime = new DateTimeValue(newTime);
                store.put(alert.serialize(), id);
                StopAlertManager.scheduleStopAlert(context, alert);
            }
        }
    }
}
