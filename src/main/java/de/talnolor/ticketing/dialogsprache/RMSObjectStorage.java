/*
 * Persists byte arrays under string keys through the RecordStore API, one record store per object.
 * An index store, named from the prefix plus ".0", keeps in its record 1 a map from each key to
 * that object's store name and a tag string. The in-memory Hashtable mirrors this index: the
 * constructor loads it, and saveIndex rewrites it after each put or remove. storeObject drops any
 * old copy of the key, picks a fresh random store name and saves the index; reads open that store
 * and return its record 1.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.android.j2me.rms.RecordStore;
import de.talnolor.app.TalnolorContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public class RMSObjectStorage {
    /**
     * Maps each key to a String[2]: element 0 names the record store holding the object, element 1
     * is the tag given at store time, empty for storeString and the two-argument storeObject.
     */
    protected Hashtable hashtableDictionary = new Hashtable();
    private String storeNamePrefix;
    private TalnolorContext context;

    public RMSObjectStorage(TalnolorContext context, String storeNamePrefix) {
        this.context = context;
        this.storeNamePrefix = storeNamePrefix;
        // A missing, unreadable or corrupt index is not fatal; the object then starts empty, or
        // with whatever entries loadIndex read before failing.
        try {
            loadIndex();
        } catch (Exception ignored) {
        }
    }

    public void storeString(String key, String content) throws UnsupportedEncodingException {
        // UTF-8, so getStringByID decodes the same bytes back.
        storeObject(key, content.getBytes("UTF-8"), "");
    }

    public void storeObject(String key, byte[] content) {
        storeObject(key, content, "");
    }

    public byte[] getObjectByID(String key) {
        byte[] ret = null;
        RecordStore rmsTarget = null;
        String s = "";
        Object storeName = hashtableDictionary.get(key);
        if (storeName == null)
            return null;
        try {
            s = ((String[]) storeName)[0];
            // Opened with create set to true, so a store missing from the device comes back empty
            // and the zero-record check returns null.
            rmsTarget = RecordStore.openRecordStore(context.getContext(), s, true);
            if (rmsTarget.getNumRecords() == 0)
                return null;
            ret = rmsTarget.getRecord(1);
            return ret;
        } catch (Exception ex) {
            // Any read failure is treated as a broken entry: the store is closed and deleted, the
            // key is dropped and the shorter index saved, so later lookups return null at once.
            try {
                rmsTarget.closeRecordStore();
            } catch (Exception ignored) {
            }
            // The store is deleted only if it had been opened; the key is removed either way.
            if (rmsTarget != null)
                try {
                    RecordStore.deleteRecordStore(context.getContext(), s);
                } catch (Exception ignored) {
                }
            // already closed above
            rmsTarget = null;
            hashtableDictionary.remove(key);
            try {
                saveIndex();
            } catch (Exception ignored) {
            }
            return null;
        } finally {
            try {
                rmsTarget.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }

    public String getStringByID(String key) {
        byte[] marshalled = getObjectByID(key);
        if (marshalled == null)
            return null;
        try {
            return new String(marshalled, "UTF-8");
        } catch (Exception ignored) {
        }
        return null;
    }

    public void deleteObject(String key) {
        // Removing from the index first means an unknown key returns at once, and a failing
        // deleteRecordStore still leaves the key gone.
        Object storeNames = hashtableDictionary.remove(key);
        if (storeNames == null)
            return;
        try {
            String storeName = ((String[]) storeNames)[0];
            RecordStore.deleteRecordStore(context.getContext(), storeName);
        } catch (Exception ignored) {
        }
        try {
            saveIndex();
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes an int count, then key, store name and tag per entry with writeUTF, over record 1 of
     * the index store; loadIndex reads this exact layout and order, so both must change together.
     */
    private void saveIndex() {
        ByteArrayOutputStream out = null;
        DataOutputStream rvdout = null;
        RecordStore rmsTarget = null;
        boolean storeAnlegenFail = false;
        String recordName = storeNamePrefix + ".0";
        try {
            out = new ByteArrayOutputStream();
            rvdout = new DataOutputStream(out);
            rmsTarget = RecordStore.openRecordStore(context.getContext(), recordName, true);
            // setRecord needs an existing record 1, so a new index store first gets an empty
            // placeholder record.
            if (rmsTarget.getNumRecords() == 0)
                rmsTarget.addRecord(null, 0, 0);
            rvdout.writeInt(hashtableDictionary.size());
            for (Enumeration dicEnum = hashtableDictionary.keys(); dicEnum.hasMoreElements(); ) {
                String key = (String) dicEnum.nextElement();
                String stringa[] = (String[]) hashtableDictionary.get(key);
                rvdout.writeUTF(key);
                rvdout.writeUTF(stringa[0]);
                rvdout.writeUTF(stringa[1]);
            }
            byte[] marshalled = out.toByteArray();
            rmsTarget.setRecord(1, marshalled, 0, marshalled.length);
        } catch (Exception ex) {
            // On failure the index store is deleted after closing, and the exception is rethrown
            // unchanged, even when checked.
            storeAnlegenFail = true;
            throw sneakyThrow(ex);
        } finally {
            try {
                rvdout.close();
            } catch (Exception ignored) {
            }
            try {
                out.close();
            } catch (Exception ignored) {
            }
            try {
                rmsTarget.closeRecordStore();
            } catch (Exception ignored) {
            }
            if (storeAnlegenFail && rmsTarget != null)
                try {
                    RecordStore.deleteRecordStore(context.getContext(), recordName);
                } catch (Exception ignored) {
                }
        }
    }

    private void loadIndex()
            throws IOException {
        ByteArrayInputStream in = null;
        DataInputStream rvdin = null;
        RecordStore rmsTarget = null;
        boolean storeAnlegenFail = false;
        String recordName = storeNamePrefix + ".0";
        try {
            // Cleared first so a reload never mixes old and new entries; an index store without
            // records means an empty index.
            hashtableDictionary.clear();
            rmsTarget = RecordStore.openRecordStore(context.getContext(), recordName, true);
            if (rmsTarget.getNumRecords() == 0)
                return;
            byte[] marshalled = rmsTarget.getRecord(1);
            in = new ByteArrayInputStream(marshalled);
            rvdin = new DataInputStream(in);
            int size = rvdin.readInt();
            for (int n = 0; n < size; n++) {
                String key = rvdin.readUTF();
                String string0 = rvdin.readUTF();
                String string1 = rvdin.readUTF();
                hashtableDictionary.put(key, new String[]{string0, string1});
            }
        } catch (Exception ex) {
            // An index that can't be parsed gets its whole store deleted once closed.
            storeAnlegenFail = true;
            throw sneakyThrow(ex);
        } finally {
            try {
                rvdin.close();
            } catch (Exception ignored) {
            }
            try {
                in.close();
            } catch (Exception ignored) {
            }
            try {
                rmsTarget.closeRecordStore();
            } catch (Exception ignored) {
            }
            if (storeAnlegenFail && rmsTarget != null)
                try {
                    RecordStore.deleteRecordStore(context.getContext(), recordName);
                } catch (Exception ignored) {
                }
        }
    }

    /**
     * Returns the key whose tag equals sContentPart, or null; if several match, the first in
     * Hashtable enumeration order wins. Only the in-memory index is searched.
     */
    public String getIDFromBegin(String sContentPart) {
        for (Enumeration dic = hashtableDictionary.keys(); dic.hasMoreElements(); ) {
            String key = (String) dic.nextElement();
            String storeNames[] = (String[]) hashtableDictionary.get(key);
            String sBeginIt = storeNames[0];
            if (storeNames[1].equals(sContentPart))
                return key;
        }
        return null;
    }

    protected void storeObject(String key, byte[] content, String sBeginIt) {
        RecordStore rmsTarget = null;
        boolean storeAnlegenFail;
        // Goes through the overridable deleteObject, so a subclass override also runs here.
        deleteObject(key);
        do {
            Random r = new Random();
            // Gives names such as prefix plus ".4711"; zero is skipped because prefix plus ".0" is
            // the index store.
            int n = r.nextInt();
            n = Math.abs(n);
            if (n == 0)
                continue;
            String storeName = storeNamePrefix + "." + n;
            rmsTarget = null;
            storeAnlegenFail = false;
            try {
                rmsTarget = RecordStore.openRecordStore(context.getContext(), storeName, true);
                // A name in use belongs to another key, so the loop draws again; finally closes
                // that store without deleting it, as the failure flag is still false.
                if (rmsTarget.getNumRecords() > 0) // already existing
                    continue;
                rmsTarget.addRecord(content, 0, content.length);
                // If adding the record or saving the index throws, finally deletes the new store
                // and the exception is rethrown.
                hashtableDictionary.put(key, new String[]{storeName, sBeginIt});
                saveIndex();
                break;
            } catch (Exception ex) {
                storeAnlegenFail = true;
                throw sneakyThrow(ex);
            } finally {
                try {
                    rmsTarget.closeRecordStore();
                } catch (Exception ignored) {
                }
                if (storeAnlegenFail && rmsTarget != null)
                    try {
                        RecordStore.deleteRecordStore(context.getContext(), storeName);
                    } catch (Exception ignored) {
                    }
            }
        }
        while (true);
    }

    public Enumeration getObjectIDs() {
        RecordStore rmsTarget = null;
        try {
            // Opened with create set to false only to test that the index store exists; if that
            // throws, the in-memory index is cleared and an empty enumeration returned.
            rmsTarget = RecordStore.openRecordStore(context.getContext(), storeNamePrefix + ".0", false);
            try {
                rmsTarget.closeRecordStore();
            } catch (Exception ignored) {
            }
            // The enumeration runs over the live table, not a copy.
            return hashtableDictionary.keys();
        } catch (Exception ignored) {
            hashtableDictionary.clear();
            return hashtableDictionary.keys();
        }
    }

    public int size() {
        return hashtableDictionary.size();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception object is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
