/*
 * Records one use of a shortcut: it finds or creates the candidate for the type and key, raises
 * its priority, stamps the time and payload, saves it and refreshes the dynamic shortcuts. A null
 * key ends the run before anything is read or written.
 */
package de.talnolor.shortcuts

import android.content.Context
import java.util.Date
import java.util.concurrent.TimeUnit

class ShortcutUsageReportTask(
    context: Context,
    db: ShortcutCandidateDao,
    private val type: ShortcutType,
    private val payloadRetriever: ShortcutIdProvider? = null,
    private val keyProvider: LabelSupplier
) : ShortcutUpdateTask(context, db, null) {

    companion object {
        private val USAGE_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(15)
    }

    override suspend fun run() {
        val key = keyProvider.getKey()
        if (key == null) {
            return
        }
        val candidate = getOrCreate(type, key)
        val now = Date()
        // A repeated use within the window adds less weight than a fresh one
        val lastUsage = candidate.lastUsage
        // Two uses ten minutes apart add 10 then 1, giving 11, while a use sixteen minutes after
        // the last adds 10.
        candidate.priority += if (lastUsage != null && now.time - lastUsage.time <= USAGE_WINDOW_MILLIS) {
            1
        } else {
            10
        }
        candidate.lastUsage = now
        candidate.payload = payloadRetriever?.getId()
        db.upsert(candidate)
        updateDynamicShortcuts(candidate)
    }

    suspend fun getOrCreate(type: ShortcutType, payload: String): ShortcutCandidate {
        return db.findById(type, payload)
            ?: ShortcutCandidate(type, payload).apply { priority = 0 }
    }
}
