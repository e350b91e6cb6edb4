/*
 * Builds a group from JSON text. It takes its key from "name" and its description from a
 * per-language "description" object.
 */
package de.talnolor.data.maps

import android.content.Context

import org.json.JSONObject

data class NetworkMapGroup(val key: String, val description: String?) {

    companion object {
        fun fromJson(context: Context, jsonString: String?): NetworkMapGroup {
            var json: JSONObject? = null

            if (jsonString != null) {
                try {
                    json = JSONObject(jsonString)
                } catch (e: Exception) {
                    json = JSONObject()
                }
            }

            // Unparseable text becomes an empty object, which gives the key "". A null jsonString
            // leaves json null, and the key becomes the text "null".
            val key: String = json?.optString("name").toString()
            val description = json?.optJSONObject("description")?.let {
                return@let getLocalizedString(context, it)
            }

            return NetworkMapGroup(key, description)
        }
    }
}
