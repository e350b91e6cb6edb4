/*
 * Wraps a value so it can cross a Parcel as one JSON string, encoded with either Gson or a
 * kotlinx.serialization serializer. Before parceling, the payload holds the live object. After
 * createFromParcel it holds only the raw JSON in FromBundle. The unwrap methods therefore return
 * the stored object directly when one is present, and otherwise decode the JSON with the Gson or
 * KSerializer the caller passes in.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import de.talnolor.data.json.TalnolorJson
import kotlinx.serialization.KSerializer

/**
 * Parcels objects by serializing them to JSON.
 *
 * This works with two different serialization methods: We support both, Kotlinx.serialization and Gson.
 */
class JsonParcel(val content: Payload) : Parcelable {

    sealed class Payload {
        class FromBundle(val json: String?) : Payload()
        class FromGsonable(val data: Any?, val serializer: Gson) : Payload()
        class FromSerializableX<T>(val data: T, val serializer: KSerializer<T>) : Payload() {
            /**
             * Null data gives a null string instead of the JSON text "null".
             */
            fun toJson(): String? = data?.let { TalnolorJson.json.encodeToString(serializer, data) }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The Gson argument is used only for FromBundle. Gson decodes to T's erased runtime class, so
     * generic type arguments of T play no part in that decoding.
     */
    inline fun <reified T> unwrap(gson: Gson): T? {
        return when (val c = this.content) {
            is Payload.FromGsonable -> c.data as T?
            is Payload.FromSerializableX<*> -> c.data as T?
            is Payload.FromBundle -> gson.fromJson(c.json, T::class.java)
        }
    }

    inline fun <reified T> unwrap(deserializer: KSerializer<T>): T? {
        return when (val c = this.content) {
            is Payload.FromGsonable -> c.data as T?
            is Payload.FromSerializableX<*> -> c.data as T?
            is Payload.FromBundle -> {
                // Null JSON gives null without calling the deserializer.
                c.json?.let { json ->
                    TalnolorJson.json.decodeFromString<T>(deserializer, json)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonParcel> = object : Parcelable.Creator<JsonParcel> {
            override fun createFromParcel(source: Parcel): JsonParcel {
                // Only the JSON string is read back, so rebuilding needs no serializer; decoding
                // waits until unwrap.
                return JsonParcel(Payload.FromBundle(source.readString()))
            }

            override fun newArray(size: Int): Array<JsonParcel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each payload kind writes exactly one string, which matches the single readString in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (val content = this.content) {
            is Payload.FromGsonable -> dest.writeString(content.serializer.toJson(content.data))
            is Payload.FromSerializableX<*> -> dest.writeString(content.toJson())
            is Payload.FromBundle -> dest.writeString(content.json)
        }
    }
}
