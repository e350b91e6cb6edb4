/*
 * Wraps values for a Bundle, either in a JsonParcel (Gson or kotlinx serialization) or, for
 * request parameters, in a RequestParamParcel. Typed accessors for Location, Location lists and
 * Product are built on top. The readers accept three payload forms. Data held by a Gson or
 * serializer payload is returned as is. Only FromBundle carries JSON, which is decoded with the
 * Gson or KSerializer given by the caller.
 */
package de.talnolor.utils

import android.os.Bundle
import com.google.gson.Gson
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.BaseRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

@PublishedApi
internal inline fun <reified T : Any> Bundle.getGsonParcelable(
    key: String,
    deserializer: Gson
): T? {
    // The cast to T is unchecked, so a mismatched type shows up as a ClassCastException only where
    // the result is used.
    @Suppress("UNCHECKED_CAST") return when (val content = getParcelable<JsonParcel>(key)?.content) {
        is JsonParcel.Payload.FromGsonable -> content.data
        is JsonParcel.Payload.FromSerializableX<*> -> content.data
        is JsonParcel.Payload.FromBundle -> deserializer.fromJson(content.json, T::class.java)
        // A missing key, or a value that is not a JsonParcel, gives null.
        null -> null
    } as T?
}

@PublishedApi
internal fun <T : Any> Bundle.putGsonParcelable(
    key: String,
    obj: T?,
    serializer: Gson
): Bundle = apply {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromGsonable(obj, serializer)))
}

@PublishedApi
internal inline fun <reified T : Any> Bundle.getJsonXParcelable(
    key: String,
    serializer: KSerializer<T>
): T? {
    @Suppress("UNCHECKED_CAST") return when (val content = getParcelable<JsonParcel>(key)?.content) {
        is JsonParcel.Payload.FromGsonable -> content.data
        is JsonParcel.Payload.FromSerializableX<*> -> content.data
        is JsonParcel.Payload.FromBundle -> content.json?.let { TalnolorJson.decodeFromString(serializer, it) }
        null -> null
    } as T?
}

@PublishedApi
internal inline fun <T : Any> Bundle.putJsonXParcelable(
    key: String,
    obj: T?,
    serializer: KSerializer<T>
): Bundle = apply {
    // The serializer is made nullable so that a null obj can still be wrapped.
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(obj, serializer.nullable)))
}

// Params
fun <T : BaseRequest> Bundle.getRequestParams(key: String): T? {
    @Suppress("UNCHECKED_CAST") return getParcelable<RequestParamParcel>(key)?.let {
        // The cast is unchecked, so a wrong T fails only at the use site.
        it.params as T
    }
}

fun <T : BaseRequest> Bundle.putRequestParams(key: String, obj: T?): Bundle = apply {
    // A null obj stores a null parcelable under the key, so a later get returns null.
    putParcelable(key, obj?.let(::RequestParamParcel))
}

// Location
fun Bundle.getLocation(key: String) = getJsonXParcelable(key, Location.serializer())

fun Bundle.putLocation(key: String, location: Location) {
    // Unlike putJsonXParcelable, this returns Unit rather than the Bundle, so calls cannot be
    // chained.
    putJsonXParcelable(key, location, Location.serializer())
}

fun Bundle.getLocationList(key: String) =
    getJsonXParcelable(key, ListSerializer(Location.serializer()))

fun Bundle.putLocationList(key: String, locationList: List<Location>) {
    putJsonXParcelable(key, locationList, ListSerializer(Location.serializer()))
}

// Product
fun Bundle.getProduct(key: String) = getJsonXParcelable(key, Product.serializer())

fun Bundle.putProduct(key: String, product: Product) {
    putJsonXParcelable(key, product, Product.serializer())
}
