package de.talnolor.android.j2me.rms;

/**
 * de.talnolor.android.j2me.rms.RecordEnumeration Interface
 * used in de.talnolor.android.j2me.rms.RecordStore#enumerateRecords
 */
public interface RecordEnumeration 
{
	/**
	 * Returns true if more elements exist in this enumeration.
	 * 
	 * @return true if more elements exist in this enumeration.
	 */
	public boolean hasNextElement();

	/**
	 * Returns the next object in this enumeration.
	 * 
	 * @return the next object in this enumeration.
	 */
	public byte[] nextRecord();

	/**
	 * Return the recordId of the next record in the enumeration.
	 * 
	 * @return Returns recordId of next element in enumeration
	 */
	public int nextRecordId();

	/**
	 * Frees resources used by this enumeration.
	 */
	public void destroy();
}
