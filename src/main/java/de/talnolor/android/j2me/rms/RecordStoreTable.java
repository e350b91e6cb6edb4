/*
 * Column names for each store's table: _id from BaseColumns and the data blob holding a record's
 * bytes.
 */
package de.talnolor.android.j2me.rms;

import android.provider.BaseColumns;

/**
 * de.talnolor.android.j2me.rms.RecordStoreTable
 */
public final class RecordStoreTable {

	private RecordStoreTable() {
	}

	public static final class RecordStoreColumns implements BaseColumns {
		private RecordStoreColumns() {
		}

		public static final String DATA = "data";
	}
}
