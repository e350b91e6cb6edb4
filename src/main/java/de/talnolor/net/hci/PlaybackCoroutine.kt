/*
 * Reads the HCI result recorded for a request from app-private file storage. The file name comes
 * from the given target or, when it is null, from the head of HciRecorder.targets. This is the
 * same rule recordCoroutine uses, so a request recorded under a target plays back under it. A
 * missing file and an unreadable entry both end in HciRecorderException.
 */
package de.talnolor.net.hci

import android.content.Context
import de.talnolor.data.json.TalnolorJson
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRequest
import de.talnolor.net.hci.HciRecorder.RecordEntry
import de.talnolor.net.hci.HciRecorder.RecordingTarget
import kotlinx.serialization.json.decodeFromStream

/**
 * Plays back the result stored for a request.
 */
internal suspend fun playbackCoroutine(target: RecordingTarget?, request: HCIRequest, context: Context): HCIResult {
    val fileName = (target ?: HciRecorder.targets.peek()).fileNameFor(request)

    // Only built, not logged
    val debugMessage = "playback file $fileName for request ${TalnolorJson.get().encodeToString(HCIRequest.serializer(), request)}"

    val input = HciRecorder.openInput(context, fileName) ?: throw HciRecorderException("HciRecorder: no result stored for this request")

    // use closes the stream even when decoding fails; the rethrow keeps the cause's message but
    // not its type or stack.
    return input.use {
        try {
            val entry = TalnolorJson.get().decodeFromStream(RecordEntry.serializer(), it)
            entry.result
        } catch (e: Exception) {
            throw HciRecorderException("HciRecorder: Error reading result: ${e.message}")
        }
    }
}
