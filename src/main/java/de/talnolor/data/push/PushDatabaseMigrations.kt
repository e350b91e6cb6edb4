/*
 * Room migration from version 1 to 2 that subtracts one common offset, in place, from every stored
 * time column of the four abo tables and push_event.
 */
package de.talnolor.data.push

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.data.DateTimeValue

val MIGRATION_1_2 = object : Migration(1, 2) {
	// Computed once at object initialization, so all five statements subtract the same value; with
	// 3600000, an endDate of 10000000 becomes 6400000.
	val timeOffset = DateTimeValue().getOffsetMillisAt()

	override fun migrate(database: SupportSQLiteDatabase) {
		// An exception from any statement ends the block and is held in the unused Result, so
		// migrate still returns normally.
		database.runCatching {
			execSQL(
				"UPDATE connection_abo SET endDate = endDate - $timeOffset, " +
					"pauseLimit = pauseLimit - $timeOffset"
			)

			execSQL(
				"UPDATE interval_abo SET endDate = endDate - $timeOffset, " +
					"pauseLimit = pauseLimit - $timeOffset"
			)

			execSQL(
				"UPDATE journey_abo SET endDate = endDate - $timeOffset, " +
					"pauseLimit = pauseLimit - $timeOffset, " +
					"journeyDepartureTime = journeyDepartureTime - $timeOffset, " +
					"journeyArrivalTime = journeyArrivalTime - $timeOffset"
			)

			execSQL(
				"UPDATE region_abo SET endDate = endDate - $timeOffset, " +
					"pauseLimit = pauseLimit - $timeOffset"
			)

			execSQL(
				"UPDATE push_event SET received = received - $timeOffset, " +
					"timestamp = timestamp - $timeOffset"
			)
		}
	}
}
