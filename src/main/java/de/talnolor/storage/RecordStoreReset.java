package de.talnolor.storage;

import android.content.Context;

import de.talnolor.android.j2me.rms.RecordStore;

/**
 * Deletes the record stores that older app versions kept (see {@link LegacyRmsStorage}).
 */
public final class RecordStoreReset {
    private RecordStoreReset() {
    }

    public static void reset(Context context) {
        String[] stores = RecordStore.listRecordStores(context);
        if (stores != null) {
            for (String store : stores) {
                RecordStore.deleteRecordStore(context, store);
            }
        }
    }
}
