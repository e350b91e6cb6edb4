/*
 * Parses a URL-query style filter string into the options of the tariff search screen. All values
 * are read once in the constructor from a key map built by the parse, and instances compare and
 * hash by the raw string alone.
 */
package de.talnolor.tariff.tariffsearch

import android.net.Uri

internal class TariffFilterString(val filterString: String?) {

    private val params = HashMap<String, String?>()

    val startFilter: String?
    val startHidden: Boolean
    val targetFilter: String?
    val targetHidden: Boolean
    val tariffContext: String?

    val dateHidden: Boolean
    val timeShown: Boolean
    val dateOffsetMin: Int
    val dateOffsetMax: Int

    val startFlag: Boolean

    val valid: Boolean

    init {
        if (filterString != null) {
            // The filter string is a URL query without scheme and host
            val uri = Uri.parse("scheme://?$filterString")
            parseParams(uri)
        }
        startFilter = readString("sFltr")
        startHidden = readBoolean("sHide")

        targetFilter = readString("zFltr")
        targetHidden = readBoolean("zHide")

        tariffContext = readString("trfCtx")

        dateHidden = readBoolean("dateHide")
        timeShown = readBoolean("timeShow")
        dateOffsetMin = readInt("dateOffsetMin")
        dateOffsetMax = readInt("dateOffsetMax")

        startFlag = readBoolean("start")

        // With no filter string every option keeps its default and the filter is valid; a given
        // string is valid only with trfCtx, e.g. trfCtx=abc&sHide=1 is valid but sHide=1 alone is
        // not.
        valid = filterString == null || (tariffContext != null)
    }

    private fun parseParams(uri: Uri) {
        // Where a key repeats, getQueryParameter gives its first value.
        for (key in uri.queryParameterNames) {
            params[key] = uri.getQueryParameter(key)
        }
    }

    private fun readBoolean(key: String): Boolean {
        // Only the exact value 1 counts as true; 0, true or an absent key all read as false.
        return "1" == params[key]
    }

    private fun readInt(key: String): Int {
        val str = params[key]
        // A missing key yields -1, which the fragment treats as no bound; a non-numeric value
        // makes toInt throw.
        return str?.toInt() ?: -1
    }

    private fun readString(key: String): String? {
        return params[key]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffFilterString) return false

        if (filterString != other.filterString) return false

        return true
    }

    override fun hashCode(): Int {
        return filterString?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TariffFilterString(filterString=$filterString)"
    }
}
