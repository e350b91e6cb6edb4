/*
 * Holds one request log entry and exposes its parts as LiveData for a detail view. setEntry
 * records the entry, posts method, URL, time and headers directly, and hands body and response
 * formatting to ConcurrencyUtils.runOnBackgroundThread. Every update goes through postValue, so it
 * may run on any thread. Bodies that parse as a JSON object are pretty-printed, and responses with
 * an image content type become a Bitmap. share2 and openInLogger act on the entry last set and do
 * nothing without one.
 */
package de.talnolor.app.debug

import de.talnolor.utils.emphasize
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger

import org.json.JSONException
import org.json.JSONObject

class RequestLogViewModel(private var entryId: String? = null) : ViewModel() {

    private var currentEntry: RequestLogEntry? = null

    private val requestBodyText = MutableLiveData<CharSequence>(null)
    private val responseImage = MutableLiveData<Bitmap>()
    private val responseText = MutableLiveData<CharSequence>(null)
    private val httpMethod = MutableLiveData<CharSequence>(null)
    private val url = MutableLiveData<CharSequence>(null)
    private val time = MutableLiveData<CharSequence>(null)
    private val requestHeaders = MutableLiveData<CharSequence>(null)
    private val responseHeaders = MutableLiveData<CharSequence>(null)

    /**
     * A null entry clears the stored entry and id but posts nothing, so observers keep the
     * previous values; an entry without headers or response bytes also leaves those fields as they
     * were.
     */
    fun setEntry(entry: RequestLogEntry?) {
        entryId = entry?.id
        currentEntry = entry
        entry?.let {
            loadRequestBodyAsync(entry)
            loadResponseAsync(entry)
            populateTime(entry)
            httpMethod.postValue(entry.httpMethod)
            url.postValue(entry.url)
            populateRequestHeaders(entry)
            populateResponseHeaders(entry)
        }
    }

    fun getRequestBodyText(): LiveData<CharSequence> {
        return requestBodyText
    }

    fun getResponseImage(): LiveData<Bitmap> {
        return responseImage
    }

    fun getResponseText(): LiveData<CharSequence> {
        return responseText
    }

    fun getHttpMethod(): LiveData<CharSequence> {
        return httpMethod
    }

    fun getUrl(): LiveData<CharSequence> {
        return url
    }

    fun getRequestHeaders(): LiveData<CharSequence> {
        return requestHeaders
    }

    fun getResponseHeaders(): LiveData<CharSequence> {
        return responseHeaders
    }

    fun getTime(): LiveData<CharSequence> {
        return time
    }

    /**
     * Each header becomes an emphasized "key->" followed by its value, with a null value shown as
     * nothing. Lines are joined by '\n' with none after the last: {"Accept": "json", "X": null}
     * gives "Accept->json\nX->". An empty map gives an empty builder.
     */
    fun buildHeaderText(headers: Map<String, Any?>): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val iterator = headers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            spannableStringBuilder.append(("${entry.key}->").emphasize())
            spannableStringBuilder.append(entry.value?.toString() ?: "")
            if (iterator.hasNext()) {
                spannableStringBuilder.append('\n')
            }
        }
        return spannableStringBuilder
    }

    /**
     * Returns false and shares nothing when no entry is set; viewModelScope ties the sharing work
     * to this ViewModel's lifetime.
     */
    fun share2(activity: Activity, asFile: Boolean): Boolean {
        val entry = currentEntry ?: return false
        RequestLogger.getInstance().share(
            viewModelScope,
            activity,
            buildShareText(activity),
            arrayOf(entry),
            asFile
        )
        return true
    }

    fun openInLogger(activity: Activity) {
        currentEntry?.let { entry ->
            RequestLogger.getInstance().open(activity, entry)
        }
    }

    private fun loadRequestBodyAsync(entry: RequestLogEntry) {
        ConcurrencyUtils.runOnBackgroundThread { formatRequestBody(entry) }
    }

    // Pretty-prints the JSON that follows any text before the first '{'; falls back to the raw body
    private fun formatRequestBody(entry: RequestLogEntry) {
        var body: String? = null
        entry.requestBody?.let {
            val split = it.split("{")
            // Splitting yields two or more parts only when the body contains at least one '{'.
            if (split.size >= 2) {
                // Cuts the body at its first '{': for data={"a":1} the prefix is "data=", and the
                // posted text is "data=" on one line followed by the object indented by two
                // spaces.
                val bodyPart = it.substring(split[0].length, it.length)

                try {
                    val jsonObject = JSONObject(bodyPart)
                    body = split[0] + "\n" + jsonObject.toString(2)
                } catch (ignored: JSONException) {}
            }
        }
        // If parsing fails or the body has no '{', the raw body is posted, and a null body posts
        // "".
        requestBodyText.postValue(body ?: entry.requestBody ?: "")
    }

    private fun populateRequestHeaders(entry: RequestLogEntry) {
        entry.requestHeaders?.let { headers ->
            requestHeaders.postValue(buildHeaderText(headers))
        }
    }

    private fun loadResponseAsync(entry: RequestLogEntry) {
        // Without response bytes nothing is posted, so neither response text nor image changes.
        val responseBytes = entry.response ?: return
        ConcurrencyUtils.runOnBackgroundThread {
            formatResponse(entry, responseBytes)
        }
    }

    private fun formatResponse(entry: RequestLogEntry, responseBytes: ByteArray) {
        // Matches the header name case-insensitively and takes the first match.
        val contentType = entry.responseHeaders?.entries?.firstOrNull {
            it.key.equals("content-type", ignoreCase = true)
        }?.value

        if (contentType != null && contentType.startsWith("image/")) {
            // BitmapFactory returns null for bytes it cannot decode, and that null is what gets
            // posted.
            responseImage.postValue(BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.size))
        } else {
            val responseString = String(responseBytes, Charsets.UTF_8)
            var result: String? = null

            // Only a JSON object is reformatted, with an indent of 2; arrays and other text fall
            // through to the raw UTF-8 string.
            try {
                val jsonObject = JSONObject(responseString)
                result = jsonObject.toString(2)
            } catch (ignored: JSONException) {}

            responseText.postValue(result ?: responseString)
        }
    }

    private fun populateResponseHeaders(entry: RequestLogEntry) {
        entry.responseHeaders?.let { headers ->
            responseHeaders.postValue(buildHeaderText(headers))
        }
    }

    private fun populateTime(entry: RequestLogEntry) {
        time.postValue(entry.time)
    }
}
