/*
 * Runs once, when Room first creates the tables, and walks the ids listed under IDLIST. Each id
 * gives at most one row in one of four subscription tables, picked by which legacy key it has,
 * then one push_event row per stored event. Any exception, such as a non-numeric number field,
 * ends the loop and is swallowed, so the database still opens and the legacy store is not cleared.
 */
package de.talnolor.data.push

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.storage.MapStorage
import de.talnolor.storage.StorageFactory
import de.talnolor.utils.ByteArrayTools

/**
 * Copies the subscriptions and events of the legacy "push" key-value store into the
 * tables when the database is first created, then clears the legacy store.
 */
class PushDatabaseCallback : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        val store: MapStorage = StorageFactory.getMap("push")
        try {
            // All push_event ids come from this one counter across every subscription, so two
            // events of the first id and one of the second get 0, 1 and 2.
            var counter = 0
            val cv = ContentValues()
            val cveventvalues = ContentValues()
            val pushidlist = ByteArrayTools.toArray(store["IDLIST"], ",")
            for (id in pushidlist) {
                // Both value sets are reused, so clearing keeps keys of the previous id, such as
                // connection, out of this id's insert.
                cv.clear()
                cv.put("id", id)
                cv.put("status", store["$id.status"])
                cv.put("selectedWeekdays", store["$id.SELECTEDWEEKDAYS"])
                cv.put("partDescription", store["$id.PARTDESC"])
                // Legacy flags are comma-separated; the column gets semicolons, so "A,B" becomes
                // "A;B".
                cv.put("monitorFlags", store["$id.MONITORFLAGS"]?.replace(",", ";"))
                cv.put("subscribedChannelIds", store["$id.SUBSCRIBEDCHANNELS"] ?: "")
                // True only for the exact string "1"; a missing or any other value gives false.
                cv.put("noSound", "1" == store["$id.NOSOUND"])
                // A non-numeric value throws here and ends the whole copy through the catch below,
                // which keeps the legacy store.
                cv.put("pauseLimit", store["$id.PAUSE"]?.toInt())
                // Missing values here become -1, while a missing pause limit above stays null.
                cv.put("notifyDepartureWithoutRTMin", store["$id.NO_RT_INFO_MSG"]?.toInt() ?: -1)
                cv.put("notifyLeadTime", store["$id.LEADTIME"]?.toInt() ?: -1)
                cv.put("notifyInitialDelay", store["$id.INITIALDELAY"]?.toInt() ?: -1)
                // The first matching key wins: an id with both CONNECTION and RP goes only to
                // connection_abo, and an id with none of the four keys gets no subscription row,
                // yet its events are still copied.
                if (store["$id.CONNECTION"] != null) {
                    cv.put("connection", store["$id.CONNECTION"])
                    cv.put("reqParams", store["$id.RP"])
                    cv.put("checksum", store["$id.CHECKSUM"])
                    cv.put("checksumAnyDay", store["$id.CHECKSUMANYDAY"])
                    cv.put("isNavigationAbo", store["$id.NAVIGATIONABO"] == "1")
                    // CONFLICT_REPLACE lets a repeated id in IDLIST overwrite the row written
                    // earlier.
                    db.insert("connection_abo", SQLiteDatabase.CONFLICT_REPLACE, cv)
                } else if (store["$id.RP"] != null) {
                    cv.put("reqParams", store["$id.RP"])
                    db.insert("interval_abo", SQLiteDatabase.CONFLICT_REPLACE, cv)
                } else if (store["$id.JOURNEY"] != null) {
                    cv.put("journey", store["$id.JOURNEY"])
                    cv.put("journeyDepartureLocation", store["$id.STARTSTATION"])
                    cv.put("journeyArrivalLocation", store["$id.DESTINATIONSTATION"])
                    cv.put("journeyDepartureTime", store["$id.JNYSTARTTIME"]?.toLong())
                    cv.put("journeyArrivalTime", store["$id.JNYDESTTIME"]?.toLong())
                    db.insert("journey_abo", SQLiteDatabase.CONFLICT_REPLACE, cv)
                } else if (store["$id.REGION"] != null) {
                    cv.put("regionId", store["$id.REGION"])
                    cv.put("regionName", store["$id.REGIONNAME"])
                    db.insert("region_abo", SQLiteDatabase.CONFLICT_REPLACE, cv)
                }
                // A missing COUNT means no events; COUNT 3 reads RECEIVED.0 to 2 and MESSAGE.0 to
                // 2, and all three share the one TIMESTAMP of this id.
                val eventCount = store["$id.COUNT"]?.toInt() ?: 0
                val timestamp = store["$id.TIMESTAMP"]?.toLong()

                for (c in 0 until eventCount) {
                    cveventvalues.clear()
                    cveventvalues.put("id", counter++)
                    cveventvalues.put("aboId", id)
                    cveventvalues.put("received", store["$id.RECEIVED.$c"]?.toLong())
                    cveventvalues.put("message", store["$id.MESSAGE.$c"])
                    cveventvalues.put("timestamp", timestamp)
                    db.insert("push_event", SQLiteDatabase.CONFLICT_REPLACE, cveventvalues)
                }
            }
            // Cleared only when the whole copy went through.
            store.clear()
        } catch (ignored: Throwable) {
        }
    }
}
