/*
 * Activity result contract that launches the speech intent from getSpeechIntent and returns the
 * recognized text; it takes no input.
 */
package de.talnolor.ui.utils

import de.talnolor.utils.getSpeechIntent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.contract.ActivityResultContract
class SpeechSearchContract : ActivityResultContract<Void?, String?>() {
    override fun createIntent(context: Context, void: Void?): Intent {
        return getSpeechIntent("web_search")
    }

    /**
     * Returns null when the result code is not RESULT_OK, or there is no intent, no result list,
     * or an empty one. Only the first candidate is kept.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            val textMatchList: List<String>? = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            textMatchList?.firstOrNull()
        } else null
    }
}
