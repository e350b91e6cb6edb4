package de.talnolor.android.j2me.rms;

/**
 * A record store operation failed because no record has the given id.
 */
public class InvalidRecordIDException extends RecordStoreException {

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
