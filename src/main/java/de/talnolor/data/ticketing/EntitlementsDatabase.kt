/*
 * Keeps entitlements in one Room database with a content table and a meta table, built once
 * through a locked lazy getter. When the database is first created, a callback imports ticket JSON
 * from a key-value store. It writes a meta row for each ticket and a content row where one exists,
 * then clears that store entry. Moving from version 1 to version 2 decrypts ids, values and load
 * URLs in place, or wipes both tables when the cipher is not ready.
 */
package de.talnolor.data.ticketing

import android.content.ContentValues
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import de.talnolor.data.DataCipher
import de.talnolor.spf.service.UsageClientMessage
import de.talnolor.storage.StorageFacade
import de.talnolor.ticketing.TicketOption

@Database(
    entities = [EntitlementContent::class, EntitlementMeta::class],
    version = 2,
    exportSchema = false,
)
@TypeConverters(EntitlementConverter::class)
abstract class EntitlementsDatabase : RoomDatabase() {

    abstract fun entitlementDao(): EntitlementDao?

    companion object EntitlementsDatabaseCompanion {

        // Volatile so that a database built under the lock on one thread is seen by unlocked reads
        // on other threads.
        @Volatile
        private var INSTANCE: EntitlementsDatabase? = null

        private val createCallback: CreateCallback = CreateCallback()

        private val migration1To2: Migration1To2 = Migration1To2()

        // Double-checked: the unlocked read handles the common case, and the second check inside
        // the lock stops two threads that both saw null from building two databases. The
        // application context is used so the singleton does not keep a passed-in activity alive.
        fun getDatabase(context: Context): EntitlementsDatabase? {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context = context.applicationContext,
                    klass = EntitlementsDatabase::class.java,
                    name = "haf-entitlement-database"
                )
                    .addMigrations(migration1To2)
                    .addCallback(createCallback)
                    // The DAO's JSON columns go through this provided converter.
                    .addTypeConverter(EntitlementConverter())
                    .build()
                    .also { INSTANCE = it }
            }
        }

        // Copies one JSON member as a string into the row values, under targetKey or under the
        // same key when none is given. A member missing from the object stores null. For example,
        // key status with targetKey loadingState fills the loadingState column.
        private fun putJsonValue(
            values: ContentValues,
            ticketObject: JsonObject,
            key: String,
            targetKey: String? = null,
        ) {
            val actualTargetKey = targetKey ?: key
            values.put(actualTargetKey, ticketObject.get(key)?.asString)
        }
    }


    class CreateCallback : Callback() {
        /**
         * Room calls this only when the database is first created, not on later opens or
         * migrations, so the ticket import runs at that point only.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)

            val defaultValues = ContentValues()
            val metaValues = ContentValues()

            val gson = GsonBuilder().create()

            val cachedStore = StorageFacade.openStore("tickets")
            // The store holds the tickets as one JSON array string; a missing entry leaves tickets
            // null and nothing is inserted.
            val tickets = cachedStore.get("ticketData")
                ?.let { gson.fromJson(it, JsonArray::class.java) }

            tickets
                ?.forEachIndexed { index, jsonElement ->
                    val ticketObject = jsonElement.asJsonObject
                    // Only tickets with a ticketObject member get a content row, while every
                    // ticket gets a meta row below.
                    if (ticketObject.has("ticketObject")) {
                        defaultValues.clear()
                        putJsonValue(defaultValues, ticketObject, "id", "entitlementId")
                        putJsonValue(defaultValues, ticketObject, "ticketObject", "value")
                        // Conflict algorithm 5 is replace, so a repeated id overwrites the earlier
                        // row instead of failing the insert.
                        db.insert("entitlementContent", 5, defaultValues)
                    }

                    metaValues.clear()
                    putJsonValue(metaValues, ticketObject, "id")
                    // The array position keeps the stored order; for example, the third ticket
                    // gets sortingIndex 2.
                    metaValues.put("sortingIndex", index)
                    putJsonValue(metaValues, ticketObject, "name")
                    putJsonValue(metaValues, ticketObject, "info")
                    putJsonValue(metaValues, ticketObject, "price")
                    putJsonValue(metaValues, ticketObject, "providerIconUrl")
                    putJsonValue(metaValues, ticketObject, "loadURL")
                    putJsonValue(metaValues, ticketObject, "errorURL")
                    putJsonValue(
                        metaValues,
                        ticketObject,
                        "ticketObjectType",
                        "entitlementObjectType"
                    )
                    putJsonValue(metaValues, ticketObject, "status", "loadingState")
                    putJsonValue(metaValues, ticketObject, "httpStatus")
                    putJsonValue(metaValues, ticketObject, "purchasedAt")
                    putJsonValue(metaValues, ticketObject, "validFrom")
                    putJsonValue(metaValues, ticketObject, "validUntil")
                    putJsonValue(metaValues, ticketObject, "entitlementStatus")
                    putJsonValue(metaValues, ticketObject, "bookingId")
                    // A missing ticketOptions member parses to null, which becomes an empty array
                    // so the options column is still written.
                    @Suppress("UNCHECKED_CAST")
                    val options = gson.fromJson(
                        ticketObject.get("ticketOptions")?.asJsonArray,
                        TypeToken.getArray(TicketOption::class.java)
                    ) as Array<TicketOption>? ?: arrayOf()
                    metaValues.put(
                        "entitlementOptions",
                        EntitlementConverter().fromEntitlementOptions(options.toList())
                    )
                    // displayState is parsed as a usage client message and stored through the
                    // database's type converter.
                    metaValues.put(
                        "displayState",
                        EntitlementConverter().fromDisplayState(
                            gson.fromJson(
                                ticketObject.get("displayState")?.asJsonObject,
                                UsageClientMessage::class.java
                            )
                        )
                    )

                    db.insert("entitlementMeta", 5, metaValues)
                }

            // Clearing the entry after the loop keeps the same tickets from being imported from
            // the store again.
            cachedStore.put("ticketData", null)
        }
    }

    /**
     * Runs when Room opens a version 1 database, before version 2 code reads it.
     */
    class Migration1To2: Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Without an initialized cipher the stored values cannot be decrypted, so both tables
            // are emptied and their data is dropped instead of being left in the old form.
            if(!DataCipher.isInitialized) {
                // Cipher not available: clear both tables instead of migrating them
                database.execSQL("DELETE from entitlementContent")
                database.execSQL("DELETE from entitlementMeta")
                return
            }

            database.query("SELECT entitlementId, value from entitlementContent").use { cursor ->
                while (cursor.moveToNext()) {
                    val defaultValues = ContentValues()

                    defaultValues.clear()
                    // Both the key and the content are decrypted, and the update below finds the
                    // row by its still-encrypted id from the cursor.
                    defaultValues.put("entitlementId", DataCipher.decrypt(cursor.getString(0)))
                    defaultValues.put("value", DataCipher.decrypt(cursor.getString(1)))

                    database.update(
                        "entitlementContent",
                        5,
                        defaultValues,
                        "entitlementId = ?",
                        arrayOf(cursor.getString(0))
                    )
                }
            }

            // Meta rows get the same treatment for loadURL and id only; all other columns stay as
            // they were.
            database.query("SELECT loadURL, id from entitlementMeta").use { cursor->
                while (cursor.moveToNext()) {
                    val defaultValues = ContentValues()

                    defaultValues.clear()
                    defaultValues.put("loadURL", DataCipher.decrypt(cursor.getString(0)))
                    defaultValues.put("id", DataCipher.decrypt(cursor.getString(1)))

                    database.update(
                        "entitlementMeta",
                        5,
                        defaultValues,
                        "id = ?",
                        arrayOf(cursor.getString(1))
                    )
                }
                cursor.close()
            }
        }
    }
}
