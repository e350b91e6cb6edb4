package de.talnolor.android.j2me.rms;

/**
 * A record store operation failed because the record store is not open.
 */
public class RecordStoreNotOpenException extends RecordStoreException {

    public RecordStoreNotOpenException(String message) {
        super(message);
    }
}
