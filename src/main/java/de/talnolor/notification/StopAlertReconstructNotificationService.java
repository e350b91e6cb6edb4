/*
 * Variant of the stop alert that first loads a stored journey and reconstructs it on a separate
 * thread before deciding whether to alert now. The intent and the loaded journey sit in fields
 * that showReconstructed reads. That is why each intent must finish before the next one, and the
 * join keeps that order. showReconstructed shows the base notification as a fallback when there is
 * no reconstructed journey or when its alert time is not later than the old one. Otherwise it
 * saves the reconstructed journey and shows nothing. Both paths then report the fallback flag to
 * StopAlertHelper.updateAlert.
 */
package de.talnolor.notification;

import android.content.Intent;

import de.talnolor.data.Journey;
import de.talnolor.storage.ReconstructRepository;

import java.io.NotSerializableException;

public class StopAlertReconstructNotificationService extends StopAlertNotificationService {
    /**
     * Journey as stored before reconstruction, kept for the alert-time comparison.
     */
    Journey journey;
    private Intent intent;

    public StopAlertReconstructNotificationService() {
        super("StopAlertReconstructNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.intent = intent;
        ReconstructRepository repository = ReconstructRepository.getInstance(this);
        journey = repository.loadJourney();
        reconstruct();
    }

    private void reconstruct() {
        if (journey != null) {
            // reconstruct the journey on a separate thread
            Thread thread = new Thread(new ReconstructTask(this));
            thread.start();
            // wait so the next intent cannot replace the fields while this one is handled
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so the worker thread still sees
                // the interruption.
                Thread.currentThread().interrupt();
            }
        } else {
            // With nothing stored, the fallback path is taken at once on the current thread.
            showReconstructed(null);
        }
    }

    void showReconstructed(Journey reconstructed) {

        boolean fallback = true;
        // Missing extras default to section 0 and a departure alert.
        final int sectionIdx = intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0);
        final boolean isDeparture = intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true);

        if (reconstructed != null) {
            StopAlertItem saiOld = new StopAlertItem(journey, sectionIdx, isDeparture, 0);
            StopAlertItem saiNew = new StopAlertItem(reconstructed, sectionIdx, isDeparture, 0);
            // Example: an old alert time of 1000 against a new one of 1000 gives the fallback
            // notification. A new time of 1200 saves the journey and calls updateAlert with
            // fallback false.
            if (saiOld.getAlertTime() >= saiNew.getAlertTime()) {
                //fallback
                showNotification(intent);
            } else {
                fallback = false;
                try {
                    ReconstructRepository.getInstance(this).saveJourney(reconstructed);
                } catch (NotSerializableException e) {
                    // A failed save is only printed, and updateAlert is still called with fallback
                    // false.
                    e.printStackTrace();
                }
            }

            StopAlertHelper.updateAlert(this, sectionIdx, isDeparture, fallback);

        } else {
            // fallback
            showNotification(intent);
            StopAlertHelper.updateAlert(this, sectionIdx, isDeparture, fallback);
        }
    }
}
