/*
 * Deletes the candidate matching the given type and the supplier's key, then calls the shared
 * update so the system shortcuts follow the remaining candidates.
 */
package de.talnolor.shortcuts

import android.content.Context

/**
 * Aufgabe: einen Shortcut aus der Datenbank loeschen
 */
class ShortcutRemoveTask(
    context: Context,
    db: ShortcutCandidateDao,
    private val type: ShortcutType,
    private val keyProvider: LabelSupplier,
) : ShortcutUpdateTask(context, db, null) {

    override suspend fun run() {
        db.delete(type, keyProvider.getKey())
        updateDynamicShortcuts(null)
    }
}
