package de.talnolor.android.j2me.rms;

/**
 * A record store operation failed because there is no room left for the record.
 */
public class RecordStoreFullException extends RecordStoreException {

    public RecordStoreFullException(String message) {
        super(message);
    }
}
