package de.talnolor.android.j2me.rms;

/**
 * de.talnolor.android.j2me.rms.RecordFilter
 * used in de.talnolor.android.j2me.rms.RecordStore#enumerateRecords
 * In Android a database is used, so this class has no function. It exists only
 * for compatibility with the old J2ME API and code; enumerateRecords accepts
 * only null here.
 */
public class RecordFilter {
}
