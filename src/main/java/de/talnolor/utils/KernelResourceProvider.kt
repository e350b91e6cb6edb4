/*
 * Builds display strings for trip restrictions and resolves icon keys for products, connection
 * section types and message texts. The keys come from two raw JSON resources, each mapping an icon
 * key to an array of names. These are inverted into name-to-key maps, loaded lazily on first use
 * and kept in companion fields so later instances reuse them. A product lookup tries the name,
 * then the category, then the name's alphabetic prefix, and finally the product-class filter
 * configuration.
 */
package de.talnolor.utils

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import de.talnolor.app.config.ProductFilterConfig
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.OperationDays2
import de.talnolor.data.Product
import de.talnolor.data.Restriction
import de.talnolor.data.Stop2
import de.talnolor.data.findOptionWithFlag
import java.io.IOException
import java.io.InputStreamReader

class KernelResourceProvider(private val context: Context) {

    /**
     * With the defaults, a range R and a line name L give " (R; L)". Only a range gives " (R)".
     * When neither exists, the result is an empty string with no brackets.
     */
    fun getRestrictionDescription(
        restriction: Restriction?,
        stops: List<Stop2>?,
        prefix: String = " (",
        separator: String = "; ",
        suffix: String = ")"
    ): String {
        val range: String = getStopNamesRange(restriction, stops)
        val lineName: String = getLineName(restriction)
        if (range.isEmpty() && lineName.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        sb.append(prefix)
        sb.append(range)
        if (range.isNotEmpty() && lineName.isNotEmpty()) {
            sb.append(separator)
        }
        sb.append(lineName)
        sb.append(suffix)
        return sb.toString()
    }

    private fun getStopNamesRange(restriction: Restriction?, stops: List<Stop2>?): String {
        if (restriction == null || stops == null) return ""
        val sb = StringBuilder()
        val firstStopIndex: Int = restriction.firstStopIndex
        val lastStopIndex: Int = restriction.lastStopIndex
        // A negative first index means there is no stop range. A restriction spanning index 0 to
        // the last stop of the list gives an empty range.
        if (firstStopIndex >= 0) {
            if (firstStopIndex == 0 && lastStopIndex == stops.size - 1) return ""
            sb.append(stops[firstStopIndex].location.name)
            // When the first and last index are equal, only that one stop name is shown, without
            // the arrow.
            if (lastStopIndex > firstStopIndex) {
                sb.append(" ")
                sb.append(context.getString(R.string.haf_arrow_right))
                sb.append(" ")
                sb.append(stops[lastStopIndex].location.name)
            }
        }
        return sb.toString()
    }

    private fun getLineName(restriction: Restriction?): String {
        val operationDays: OperationDays2? = restriction?.operationDays
        return operationDays?.description ?: ""
    }

    /**
     * Falls back to the class mask and then to an empty string, so callers never get null.
     */
    fun getIconKey(name: String?, category: String?, classMask: Int): String {
        var keyFromCategory = lookupIconKey(name, category)
        if (keyFromCategory == null) {
            keyFromCategory = getIconKeyFromClassMask(classMask)
            if (keyFromCategory == null) {
                keyFromCategory = ""
            }
        }
        return keyFromCategory
    }

    fun getIconKey(product: Product): String {
        return getIconKey(product.name, product.category, product.productClass)
    }

    /**
     * Takes the DEFAULT product filter options and returns the icon short text of the option that
     * findOptionWithFlag returns for classMask.
     */
    fun getIconKeyFromClassMask(classMask: Int): String? {
        return ProductFilterConfig.getFilterOptions(context, ProductFilterConfig.ConfigKey.DEFAULT)
            .findOptionWithFlag(classMask)?.icon?.shortText
    }

    private fun lookupIconKey(name: String?, category: String?): String? {
        // Example: if neither name "RB 34351" nor its category is found, the prefix "RB" is tried.
        return lookupProductIconKey(name)
            ?: lookupProductIconKey(category)
            ?: lookupProductIconKey(if (name != null) getAlphabeticPrefix(name) else null)
    }

    private fun lookupProductIconKey(name: String?): String? {
        // Keys are trimmed and lowercased before lookup, and parseIconKeys keeps names as written.
        // Names in the JSON must therefore be lowercase to match here.
        return name?.let { productIconKeys[it.trim().lowercase()] }
    }

    fun getIconKey(sectionType: TalnolorDataTypes.ConSectionType): String {
        // The section type's toString value is used as the lookup name.
        return lookupProductIconKey(sectionType.toString()) ?: ""
    }

    /**
     * Lazy per instance but backed by the companion cache, so a later instance skips reading the
     * resource once an earlier one has loaded it.
     */
    private val productIconKeys: Map<String, String> by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        productIconKeyCache ?: loadIconKeys(R.raw.haf_prod_icon_keys).also {
            productIconKeyCache = it
        }
    }

    private val messageIconKeys: Map<String, String> by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        messageIconKeyCache ?: loadIconKeys(R.raw.haf_message_icon_keys).also {
            messageIconKeyCache = it
        }
    }

    @Synchronized
    private fun loadIconKeys(resourceId: Int): Map<String, String> {
        return try {
            val parser = JsonParser()
            // use closes the reader and the resource stream even when parsing throws.
            InputStreamReader(context.resources.openRawResource(resourceId)).use { reader ->
                val element = parser.parse(reader)
                if (element is JsonObject) {
                    val jsonObject = element.asJsonObject
                    parseIconKeys(jsonObject)
                } else emptyMap()
            }
        } catch (ex: IOException) {
            // Read or parse errors give an empty map. That map is cached like a real one, so later
            // lookups simply miss.
            emptyMap()
        } catch (ex: JsonParseException) {
            emptyMap()
        }
    }

    fun getMessageIconKey(text: String?): String? {
        // Known texts get their mapped key, any other non-null text gets "attr_info", and null
        // gives null. Matching trims but keeps case, unlike product lookups.
        return text?.let { messageIconKeys[it.trim()] ?: "attr_info" }
    }

    fun hasMessageIcon(text: String?): Boolean {
        // Null text looks up a null key. Keys all come from JSON strings, so the result is false.
        return messageIconKeys.containsKey(text?.trim())
    }

    companion object {

        private var productIconKeyCache: Map<String, String>? = null
        private var messageIconKeyCache: Map<String, String>? = null

        /**
         * Inverts the JSON: {"k": ["ice", "ic"]} yields ice→k and ic→k. Non-array values are
         * skipped. A name listed under several keys keeps the last key seen, because toMap
         * overwrites earlier pairs.
         */
        private fun parseIconKeys(json: JsonObject): Map<String, String> {
            return json.entrySet()
                .filter { it.value.isJsonArray }
                .flatMap { entry ->
                    entry.value.asJsonArray.map { it.asString to entry.key }
                }.toMap()
        }

        /**
         * returns the leading sequence of letters and hyphens of a category name,
         * to be looked up as a product type icon key. For example:
         *
         *  * Category='IC|1346' -> Prefix='IC'
         *  * Category='RB 34351' -> Prefix='RB'
         *  * Category='S5' -> Prefix='S'
         *
         * @param category product category name
         * @return leading sequence of the category
         */
        private fun getAlphabeticPrefix(category: String): String {
            var pos = 0
            while (pos < category.length) {
                val ch = category[pos].lowercaseChar()
                // After lowercasing, it accepts a–z ('{' is the character right after 'z'),
                // hyphens and characters above 'À'. Digits, spaces and '|' end the prefix.
                if (!('a' <= ch && ch < '{' || ch == '-' || ch > 'À')) {
                    break
                }
                pos++
            }
            // The prefix keeps its original case; lookupProductIconKey lowercases it afterwards.
            return category.substring(0, pos)
        }
    }
}
