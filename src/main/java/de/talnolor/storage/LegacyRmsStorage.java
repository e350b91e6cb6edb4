package de.talnolor.storage;

import android.content.Context;

import de.talnolor.android.j2me.rms.RecordEnumeration;
import de.talnolor.android.j2me.rms.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Read access to a key-value map kept by older app versions in the record store of the same name
 * (see {@link RecordStore}). Each record holds one entry: the key in modified UTF-8 (as written by
 * DataOutputStream.writeUTF), followed by the bytes of the value. A map that was never written is
 * empty; reading it creates no record store.
 */
public class LegacyRmsStorage {
    private final Map<String, byte[]> entries = new LinkedHashMap<>();

    public LegacyRmsStorage(Context context, String keyPrefix) {
        String[] stores = RecordStore.listRecordStores(context);
        if (stores == null || !Arrays.asList(stores).contains(RecordStore.convertRecordStoreName(keyPrefix))) {
            return;
        }
        RecordStore store = RecordStore.openRecordStore(context, keyPrefix, false);
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                byte[] record = records.nextRecord();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                String key = in.readUTF();
                byte[] value = new byte[in.available()];
                in.readFully(value);
                entries.put(key, value);
            }
            records.destroy();
        } catch (Exception e) {
            throw new IllegalStateException("Legacy map " + keyPrefix + " can't be read", e);
        } finally {
            store.closeRecordStore();
        }
    }

    public Iterable<String> getKeys() {
        return entries.keySet();
    }

    public byte[] getBytes(String key) {
        return entries.get(key);
    }

    public String get(String key) {
        byte[] value = entries.get(key);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }
}
