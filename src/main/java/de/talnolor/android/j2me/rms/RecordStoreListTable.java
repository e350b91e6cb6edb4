/*
 * Table and column names for the list of record stores: one row per converted store name, with _id
 * from BaseColumns.
 */
package de.talnolor.android.j2me.rms;

import android.provider.BaseColumns;

/**
 * de.talnolor.android.j2me.rms.RecordStoreListTable
 */
public final class RecordStoreListTable
{ 
	/**
	 * Must match the literal name in RecordStore's CREATE TABLE statement.
	 */
	public final static String TABLE_NAME = "record_store_list"; 
	private RecordStoreListTable() {} 
	 
	public static final class RecordStoreListColumns implements BaseColumns { 
		private RecordStoreListColumns() {} 
	 
	    public static final String NAME = "name"; 
	} 
}
