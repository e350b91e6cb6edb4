/*
 * Reads and writes entitlement metadata and ticket content with hand-written SQL on two tables
 * keyed by the entitlement id. Every write goes through write, which runs its block on the
 * writable database inside one Room transaction. Reads also go through CoroutinesRoom; the full
 * list is a Flow that Room runs again whenever the metadata table changes. putMeta writes metadata
 * rows and toMeta reads them back, so the two must agree on column names and on how enums and
 * converted fields are stored. Both use the one converter that is taken from the database at
 * construction.
 */
package de.talnolor.data.ticketing

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import de.talnolor.spf.service.EntitlementBookeeType
import de.talnolor.spf.service.EntitlementStatus
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The Room implementation of [EntitlementDao] over the tables that [EntitlementsDatabase_Impl]
 * creates. Enum columns hold the constant's name; the option list and the display state are JSON
 * through [EntitlementConverter], which the database must be given (addTypeConverter).
 */
class EntitlementDaoImpl(private val database: RoomDatabase) : EntitlementDao {

    /**
     * The converter is looked up once, at construction, so it must already be registered on the
     * database. If the lookup yields null, requireNotNull throws IllegalArgumentException and no
     * DAO is built.
     */
    private val converter: EntitlementConverter =
        requireNotNull(database.getTypeConverter(EntitlementConverter::class.java))

    /**
     * Only the metadata table is observed, so a change to the ticket content alone emits no new
     * list. The false argument runs each query without a surrounding transaction.
     */
    override val all: Flow<List<EntitlementMeta>> =
        CoroutinesRoom.createFlow(database, false, arrayOf(META), Callable {
            // toMeta never returns null, so the sequence ends only when moveToNext finds no
            // further row. use closes the cursor once the list is built.
            database.query("SELECT * FROM `$META` ORDER BY sortingIndex", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.toMeta() else null }.toList()
            }
        })

    override suspend fun saveMetaList(metas: List<EntitlementMeta>) = write {
        metas.forEach { putMeta(it) }
    }

    override suspend fun updateLoadingState(id: String, loadingState: EntitlementLoadingState?) = write {
        val values = ContentValues().apply { put("loadingState", loadingState?.name) }
        // CONFLICT_NONE update: an unknown id matches no row and nothing is inserted. A null state
        // writes SQL NULL.
        update(META, SQLiteDatabase.CONFLICT_NONE, values, "id = ?", arrayOf(id))
        Unit
    }

    override suspend fun getEntitlementById(id: String): Entitlement? =
        CoroutinesRoom.execute(database, true, Callable {
            val meta = database.query("SELECT * FROM `$META` WHERE id = ?", arrayOf(id)).use { cursor ->
                if (cursor.moveToFirst()) cursor.toMeta() else null
            }
            // For an unknown id the result is null, and the content table is not queried.
            meta?.let {
                val content = database.query(
                    "SELECT entitlementId, value FROM `$CONTENT` WHERE entitlementId = ?", arrayOf(id)
                ).use { cursor ->
                    if (cursor.moveToFirst()) EntitlementContent(cursor.getString(0), cursor.getString(1)) else null
                }
                Entitlement(it, content)
            }
        })

    override suspend fun insertMeta(meta: EntitlementMeta) = write {
        putMeta(meta)
    }

    override suspend fun saveEntitlementAsync(entitlement: Entitlement) = write {
        // The metadata row is replaced whole. When the content is null, the stored content row is
        // left as it is.
        putMeta(entitlement.metadata)
        entitlement.content?.let {
            val values = ContentValues().apply {
                put("entitlementId", it.entitlementId)
                put("value", it.value)
            }
            insert(CONTENT, SQLiteDatabase.CONFLICT_REPLACE, values)
        }
        Unit
    }

    override suspend fun deleteEntitlementByIdAsync(id: String) = write {
        // Both deletes run in one transaction, so the metadata and content are removed together.
        // An unknown id deletes nothing.
        delete(META, "id = ?", arrayOf(id))
        delete(CONTENT, "entitlementId = ?", arrayOf(id))
        Unit
    }

    /** Runs [block] on Room's executor, in one transaction. */
    private suspend fun write(block: androidx.sqlite.db.SupportSQLiteDatabase.() -> Unit) {
        // The true argument makes Room wrap the call in a transaction. Inside block, this is the
        // writable database.
        CoroutinesRoom.execute(database, true, Callable { database.openHelper.writableDatabase.block() })
    }

    /**
     * Enums are stored by their name and null fields as SQL NULL. CONFLICT_REPLACE lets the same
     * call insert a new id or overwrite the row already stored for it.
     */
    private fun androidx.sqlite.db.SupportSQLiteDatabase.putMeta(meta: EntitlementMeta) {
        val values = ContentValues().apply {
            put("id", meta.id)
            put("sortingIndex", meta.sortingIndex)
            put("name", meta.name)
            put("info", meta.info)
            put("price", meta.price)
            put("providerIconUrl", meta.providerIconUrl)
            put("loadURL", meta.loadURL)
            put("errorURL", meta.errorURL)
            put("entitlementObjectType", meta.entitlementObjectType?.name)
            put("loadingState", meta.loadingState?.name)
            put("httpStatus", meta.httpStatus)
            put("purchasedAt", meta.purchasedAt)
            put("validFrom", meta.validFrom)
            put("validUntil", meta.validUntil)
            put("entitlementStatus", meta.entitlementStatus?.name)
            put("bookingId", meta.bookingId)
            put("entitlementOptions", converter.fromEntitlementOptions(meta.entitlementOptions))
            put("displayState", converter.fromDisplayState(meta.displayState))
            put("bookeeType", meta.bookeeType?.name)
        }
        insert(META, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    private fun Cursor.toMeta(): EntitlementMeta {
        // text maps SQL NULL to null. A column missing from the query makes getColumnIndexOrThrow
        // throw IllegalArgumentException.
        fun text(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
        fun long(column: String): Long = getLong(getColumnIndexOrThrow(column))
        // A null id throws here. A stored enum name with no matching constant makes valueOf throw
        // IllegalArgumentException. Options that the converter turns into null come back as an
        // empty list.
        return EntitlementMeta(
            id = text("id")!!,
            sortingIndex = long("sortingIndex").toInt(),
            name = text("name"),
            info = text("info"),
            price = text("price"),
            providerIconUrl = text("providerIconUrl"),
            loadURL = text("loadURL"),
            errorURL = text("errorURL"),
            entitlementObjectType = text("entitlementObjectType")?.let { EntitlementType.valueOf(it) },
            loadingState = text("loadingState")?.let { EntitlementLoadingState.valueOf(it) },
            httpStatus = long("httpStatus").toInt(),
            purchasedAt = long("purchasedAt"),
            validFrom = long("validFrom"),
            validUntil = long("validUntil"),
            entitlementStatus = text("entitlementStatus")?.let { EntitlementStatus.valueOf(it) },
            bookingId = text("bookingId"),
            entitlementOptions = converter.toEntitlementOptions(text("entitlementOptions")) ?: emptyList(),
            displayState = converter.toDisplayState(text("displayState")),
            bookeeType = text("bookeeType")?.let { EntitlementBookeeType.valueOf(it) },
        )
    }

    companion object {
        /**
         * These table names are shared by the queries, the writes and the set of tables the Flow
         * observes.
         */
        private const val META = "entitlementMeta"
        private const val CONTENT = "entitlementContent"

        /** The converters that the database must be given for this DAO. */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = listOf(EntitlementConverter::class.java)
    }
}
