/*
 * A map hint that also carries a task, which TaskedMapHintConsumer runs on a thread while the
 * hint's message is shown.
 */
package de.talnolor.maps.data;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;

public class TaskedMapHint extends MapHint {

    private Runnable backgroundTask;

    public TaskedMapHint(TalnolorDataTypes.MapHintType mapHintType, String message, @NonNull Runnable backgroundTask) {
        super(mapHintType, message);

        this.backgroundTask = backgroundTask;
    }

    public Runnable getBackgroundTask() {
        return backgroundTask;
    }
}
