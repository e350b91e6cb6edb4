package de.talnolor.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Connection
import de.talnolor.data.GisData
import de.talnolor.net.hci.refresh
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Enriches a connection asynchronously with gis data.
 *
 * @param context Context
 * @param lifecycleOwner The lifecycle owner to which the coroutine scope is bound (e.g., an activity or a fragment)
 * @return An awaiting [Deferred] containing one [Result] with the refreshed [GisData] per section
 */
fun Connection.enrichAsync(context: Context, lifecycleOwner: LifecycleOwner): Deferred<List<kotlin.Result<GisData>>> =
    lifecycleOwner.lifecycleScope.async {
        // Sections refresh in parallel; results keep section order and are cancelled with the
        // owner's lifecycle.
        sections.map { section ->
            async {
                // Failed refreshes keep the old gisData and appear only as a failed Result.
                section.gisData.refresh(context).onSuccess {
                    section.gisData = it
                }
            }
        }.awaitAll()
    }
