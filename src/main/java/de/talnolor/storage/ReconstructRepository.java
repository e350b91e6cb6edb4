package de.talnolor.storage;

import android.content.Context;

import de.talnolor.data.Journey;
import de.talnolor.utils.SerializerUtils;

import java.io.NotSerializableException;
import java.io.Serializable;

/**
 * Keeps the one journey that a stop alert is waiting on, so the alert's reconstruction can load
 * it again later (even in another process). The journey is stored Java-serialized in a
 * SharedPreferences file.
 */
public class ReconstructRepository {

    private static final String STORE_NAME = "reconstruct";
    private static final String KEY_JOURNEY = "journey";

    private static ReconstructRepository instance;

    private final KeyValueStore store;

    private ReconstructRepository(Context context) {
        this.store = new SharedPreferencesStore(context.getApplicationContext(), STORE_NAME);
    }

    public static synchronized ReconstructRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ReconstructRepository(context);
        }
        return instance;
    }

    /**
     * Replaces the stored journey. A null journey removes it.
     *
     * @throws NotSerializableException if the journey (or a part of it) cannot be serialized
     */
    public synchronized void saveJourney(Journey journey) throws NotSerializableException {
        if (journey == null) {
            store.remove(KEY_JOURNEY);
            return;
        }
        if (!(journey instanceof Serializable)) {
            throw new NotSerializableException(journey.getClass().getName());
        }
        store.put(KEY_JOURNEY, SerializerUtils.serializeToString((Serializable) journey));
    }

    /**
     * Returns the stored journey, or null if none is stored or it can no longer be read (an
     * unreadable entry is removed).
     */
    public synchronized Journey loadJourney() {
        String data = store.get(KEY_JOURNEY);
        if (data == null) {
            return null;
        }
        try {
            return SerializerUtils.deserializeFromString(data);
        } catch (RuntimeException e) {
            store.remove(KEY_JOURNEY);
            return null;
        }
    }
}
