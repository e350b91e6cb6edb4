package de.talnolor.shortcuts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.PersistableBundle
import de.talnolor.app.ConfigAccessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Basis-Aufgabe: leitet aus Candidate-Daten ShortcutInfo ab.
 *
 * Subklassen muessen nur noch [run] implementieren und die gemeinsamen
 * Pfade aus dieser Klasse nutzen ({@link #updateDynamicShortcuts}).
 */
open class ShortcutUpdateTask(
    context: Context?,
    val db: ShortcutCandidateDao,
    private val pendingResult: BroadcastReceiver.PendingResult?
) {

    /**
     * Only a weak reference is held, so a pending task does not keep the Context alive. If it has
     * been collected, the update is skipped.
     */
    val contextRef: WeakReference<Context> = WeakReference(context)

    open suspend fun run(): Unit = run {
        updateDynamicShortcuts(null)
    }

    /**
     * Einstiegspunkt. Ruft [run] auf und beendet danach das PendingResult.
     */
    suspend fun execute() {
        // Room refuses queries on the main thread, and callers launch from the main scope.
        withContext(Dispatchers.IO) { run() }
        // The broadcast is finished only after run() completes. Tasks not started from a broadcast
        // pass null and skip this.
        pendingResult?.finish()
    }

    /**
     * Baut aus den uebergebenen Candidaten konkrete [ShortcutInfo]-Objekte auf.
     * Kandidaten, deren Typ den Builder nicht befuellen kann, werden ausgelassen.
     */
    fun buildShortcuts(
        context: Context,
        candidates: List<ShortcutCandidate>
    ): List<ShortcutInfo> = candidates.mapNotNull { candidate ->
        val builder = ShortcutInfo.Builder(context, candidate.systemId)
            .setRank(Integer.MAX_VALUE - candidate.priority)
        // Candidates the type cannot describe are dropped. The marker extra below tags every
        // shortcut built here, and pinned shortcuts are later recognised by it.
        if (candidate.type.populateBuilder(context, candidate, builder)) {
            val dynamicExtras = PersistableBundle()
            dynamicExtras.putBoolean("de.talnolor.shortcuts.type.dynamic", true)
            builder.setExtras(dynamicExtras)
            builder.build()
        } else null
    }

    /**
     * Gleicht die dynamischen und angehefteten Shortcuts mit der Datenbank ab.
     *
     * @param candidate Optional: diesen Eintrag als "gerade benutzt" melden.
     */
    suspend fun updateDynamicShortcuts(candidate: ShortcutCandidate?) {
        if (!ConfigAccessor.getInstance().getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) return

        val context = contextRef.get() ?: return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return

        // Only pinned shortcuts carrying the marker are considered. Other pinned shortcuts are
        // left untouched.
        val keepIds = shortcutManager.pinnedShortcuts
            .filter {
                val extras = it.extras
                extras?.getBoolean("de.talnolor.shortcuts.type.dynamic") == true
            }
            .map(ShortcutInfo::getId)

        db.deleteExpiredCandidates(keepIds)

        candidate?.also { shortcutManager.reportShortcutUsed(it.systemId) }

        val candidates = db.findById(keepIds)
        // Pinned ids without a DB row are disabled. For example, keepIds [a, b] with only a in the
        // DB disables b.
        val invalidIds = keepIds.filter { id -> candidates.none { it.systemId == id } }
        shortcutManager.disableShortcuts(invalidIds)

        // Pinned shortcuts without a matching entry in the DB are disabled above;
        // the dynamic shortcuts are then rebuilt from the top-ranked candidates.
        val newCandidates = db.getBestCandidates()

        // Assigning the list replaces the whole dynamic set.
        shortcutManager.dynamicShortcuts = buildShortcuts(context, newCandidates)

        shortcutManager.updateShortcuts(buildShortcuts(context, candidates))

        // The ids are read back from the manager rather than taken from the built list.
        db.updateRegisteredFlag(shortcutManager.dynamicShortcuts.map { it.id })
    }

    companion object
}
