package de.talnolor.android.j2me.rms;

/**
 * A record store operation failed because the record store does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
