/*
 * Extracts the payload of a dot-separated token. It takes the second segment, decodes it from
 * URL-safe Base64 with the platform decoder, and maps the JSON onto TokenPayload using a new Gson
 * instance.
 */
package unnamed

import android.util.Base64
import com.google.gson.Gson

object TokenParser {
    // Decodes the payload (second dot-separated part) of the token; null if anything fails
    fun parseToken(accessToken: String?): TokenPayload? {

        return try {
            // A null token or one without a dot throws inside the try block and so yields null.
            val jsonSegment = accessToken!!.split(".")[1]
            val jsonString = decodeSegment(jsonSegment)
            parseTokenJson(jsonString)
        } catch (ex: Exception) {
            null
        }
    }

    private fun decodeSegment(segment: String): String {
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        return String(Base64.decode(segment, Base64.URL_SAFE))
    }

    private fun parseTokenJson(json: String): TokenPayload? {

        val gson = Gson()
        return gson.fromJson(json, TokenPayload::class.java)
    }
}
