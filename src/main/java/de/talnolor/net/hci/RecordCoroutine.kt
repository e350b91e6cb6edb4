/*
 * Writes a request, its service name and its result as one RecordEntry to an app-private file
 * named by the target, or by the head of HciRecorder.targets when the target is null. MODE_PRIVATE
 * replaces any earlier recording under the same file name.
 */
package de.talnolor.net.hci

import android.content.Context
import android.util.Log
import de.talnolor.data.json.TalnolorJson
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRequest
import de.talnolor.net.hci.HciRecorder.RecordEntry
import de.talnolor.net.hci.HciRecorder.RecordingTarget
import kotlinx.serialization.json.encodeToStream

/**
 * Records results for a request.
 */
internal suspend fun recordCoroutine(target: RecordingTarget?, request: HCIRequest, context: Context, service: String, result: HCIResult) {
    try {
        val fileName = (target ?: HciRecorder.targets.peek()).fileNameFor(request)

        // Only built, not logged
        val debugMessage = "recording request to file $fileName"
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
            TalnolorJson.get().encodeToStream(RecordEntry.serializer(), RecordEntry(service, request, result), it)
        }
    } catch (e: Exception) {
        Log.d("HciRecorder", "HciRecorder: Error while recording request.")
    }
}
