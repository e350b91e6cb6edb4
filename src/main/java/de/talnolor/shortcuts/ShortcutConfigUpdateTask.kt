/*
 * Brings the shortcut candidate table and the system shortcuts in line with the current config. If
 * dynamic shortcuts are switched off, it removes all dynamic shortcuts and disables pinned ones
 * tagged as dynamic. Otherwise it deletes the candidate types the config excludes. It then
 * rebuilds through updateDynamicShortcuts only if something was deleted, or if no dynamic
 * shortcuts exist yet while candidates do.
 */
package de.talnolor.shortcuts

import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.MainConfig

/**
 * Bereinigt die Shortcuts anhand der aktuellen Config.
 */
class ShortcutConfigUpdateTask(context: Context?, db: ShortcutCandidateDao) :
    ShortcutUpdateTask(context, db, null) {

    override suspend fun run() {
        val context = contextRef.get() ?: return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        if (!ConfigAccessor.getInstance().getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            shortcutManager.removeAllDynamicShortcuts()

            // Only pinned shortcuts whose extras carry the dynamic flag are disabled;
            // buildShortcuts sets that flag, and other pinned shortcuts are left alone.
            shortcutManager.disableShortcuts(shortcutManager.pinnedShortcuts
                .filter {
                    val extras = it.extras
                    extras?.getBoolean("de.talnolor.shortcuts.type.dynamic") == true
                }
                .map(ShortcutInfo::getId))
            return
        }

        // This is computed before the deletions below, so it sees the candidates as they were
        // before pruning.
        val updateNeeded =
            shortcutManager.dynamicShortcuts.isEmpty() && db.getBestCandidates().isNotEmpty()
        var modified = false

        if (!MainConfig.getInstance().isTakeMeThereEnabled()) {
            modified = db.deleteByType(ShortcutType.TAKE_ME_THERE) > 0
        }

        if (MainConfig.getInstance().isPreventStationTableCall() &&
            db.deleteByType(ShortcutType.STATION_TABLE) > 0
        ) {
            modified = true
        }

        if (MainConfig.getInstance().isPreventTripSearchCall() &&
            db.deleteByType(ShortcutType.CONNECTION) > 0
        ) {
            modified = true
        }

        if (modified or updateNeeded) {
            updateDynamicShortcuts(null)
        }
    }
}
