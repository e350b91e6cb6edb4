/*
 * Builds one Gson instance that reads an options config file into a map from option key to
 * HciOptionHandler. The top-level map type is routed to OptionHandlerDeserializer, which looks up
 * each key in availableOptions and reads its value with the handler type matching that option's
 * String, Int or Boolean kind. HCIGisFilter and JourneyFilter values met during that reading are
 * handed to kotlinx.serialization through SerializerAdapter instead of Gson's reflection. The same
 * Gson is reused for every parseOptions call.
 */
package de.talnolor.net.hci

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.data.request.options.model.StringRequestOption
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.hci.model.HCIGisFilter
import de.talnolor.hci.model.JourneyFilter
import kotlinx.serialization.KSerializer
import java.io.Reader
import java.lang.reflect.Type

/**
 * GSON Parser for HciOptionHandlers from Config File
 */
class HciOptionsParser(availableOptions: Map<String, RequestOption<*>>) {
    /**
     * The same Type object is registered below and passed to fromJson, so Gson routes the whole
     * file to OptionHandlerDeserializer.
     */
    private val type = OptionHandlerMapType().type
    private val gson: Gson = GsonBuilder().apply {
        // Runs once per parser, before any adapter is registered and before any parse.
        TalnolorNetworkClient.ensureInitialized()
        registerTypeAdapter(type, OptionHandlerDeserializer(availableOptions))
        registerTypeAdapter(HCIGisFilter::class.java, SerializerAdapter(HCIGisFilter.serializer()))
        registerTypeAdapter(JourneyFilter::class.java, SerializerAdapter(JourneyFilter.serializer()))
    }.create()

    fun parseOptions(configFileReader: Reader): Map<String, HciOptionHandler<*>> {
        return gson.fromJson(configFileReader, type)
    }

    /**
     * Deserializes an element with the given kotlinx.serialization serializer via TalnolorJson.
     */
    private class SerializerAdapter<T>(private val serializer: KSerializer<T>) : JsonDeserializer<T> {
        /**
         * The element is turned back into text and decoded again by TalnolorJson. A null element
         * becomes the text "null".
         */
        override fun deserialize(json: JsonElement?, t: Type, jsonDeserializationContext: JsonDeserializationContext): T {
            return TalnolorJson.get().decodeFromString(serializer, json.toString())
        }
    }

    /**
     * Custom Deserializer for Gson which selects the correct [HciOptionHandler]
     * for each key in the options configuration object.
     */
    private class OptionHandlerDeserializer(private val availableOptions: Map<String, RequestOption<*>>) :
        JsonDeserializer<Map<String, HciOptionHandler<*>>> {
        override fun deserialize(
            jsonElement: JsonElement,
            t: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Map<String, HciOptionHandler<*>> {
            // Keys missing from availableOptions, or mapped to another RequestOption kind, are
            // dropped silently; for {"a":{...},"z":{...}} with only "a" known as an
            // IntRequestOption, the result holds just "a".
            val map: MutableMap<String, HciOptionHandler<*>> = HashMap()
            for ((key, jsonElement1) in jsonElement.asJsonObject.entrySet()) {
                if (availableOptions[key] is StringRequestOption) {
                    val type1 = StringOptionHandlerType().type
                    // Each value must be a JSON object, or asJsonObject throws; the token's type
                    // argument tells Gson which value type the handler holds.
                    val handler = jsonDeserializationContext.deserialize<HciOptionHandler<*>>(jsonElement1.asJsonObject, type1)
                    map[key] = handler
                } else if (availableOptions[key] is IntRequestOption) {
                    val type1 = IntOptionHandlerType().type
                    val handler = jsonDeserializationContext.deserialize<HciOptionHandler<*>>(jsonElement1.asJsonObject, type1)
                    map[key] = handler
                } else if (availableOptions[key] is BoolRequestOption) {
                    val type1 = BoolOptionHandlerType().type
                    val handler = jsonDeserializationContext.deserialize<HciOptionHandler<*>>(jsonElement1.asJsonObject, type1)
                    map[key] = handler
                }
            }
            return map
        }
    }

    /**
     * Type for the StringRequestOption.
     */
    private class StringOptionHandlerType : TypeToken<HciOptionHandler<String>>()

    /**
     * Type for the IntRequestOption.
     */
    private class IntOptionHandlerType : TypeToken<HciOptionHandler<Int>>()

    /**
     * Type for the BoolRequestOption.
     */
    private class BoolOptionHandlerType : TypeToken<HciOptionHandler<Boolean>>()

    /**
     * Type for the option handler map.
     */
    private class OptionHandlerMapType : TypeToken<Map<String, HciOptionHandler<*>>>()
}
