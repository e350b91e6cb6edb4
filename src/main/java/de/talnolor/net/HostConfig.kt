/*
 * Fills a table of host values once from the main configuration and substitutes them into URL
 * templates. The query base is split by putBaseHost into KEY-HOST and KEY-PATH entries. resolveUrl
 * then runs replaceSegment for every key in both the <KEY> and __KEY__ forms, and strips a doubled
 * scheme.
 */
package de.talnolor.net

import de.talnolor.app.MainConfig
import java.util.Hashtable

internal object HostConfig {
    private val hosts = Hashtable<String, String>()

    /**
     * Runs on first access to the object, so the configuration must be readable by then; an absent
     * entry adds no key, and its placeholders stay in the URL.
     */
    init {
        val cfg = MainConfig.getInstance()
        val query = cfg.getString("BASE_QUERY")
        if (query != null) {
            putBaseHost("QUERY", query)
        }
        val gis = cfg.getString("BASE_GISHOST")
        if (gis != null) {
            hosts["GISHOST"] = gis
        }
        val haiti = cfg.getString("BASE_HAITI")
        if (haiti != null) {
            hosts["HAITI"] = haiti
        }
    }

    @JvmStatic
    fun resolveUrl(url: String): String {
        var result = url
        // Hashtable order is unspecified, and only the first occurrence of each form is replaced
        // per key.
        for (entry in hosts.entries) {
            result = replaceSegment(result, "<" + entry.key + ">", entry.value)
            result = replaceSegment(result, "__" + entry.key + "__", entry.value)
        }
        // a substituted host carrying its own scheme leaves two schemes, so the first one is dropped
        val idx = result.indexOf("://")
        val next = if (idx == -1) -1 else result.indexOf("://", idx + 3)
        if (next != -1 && result.substring(idx + 3, next).all { it.isLetterOrDigit() || it in "+-." }) {
            result = result.substring(idx + 3)
        }
        return result
    }

    // splits the base into host and path at the first '/' from index 10 on
    private fun putBaseHost(key: String, base: String) {
        val firstPart = base.indexOf('/', 10)
        var host = base
        var path = ""
        if (firstPart != -1) {
            host = base.substring(0, firstPart)
            path = base.substring(firstPart)
        }
        hosts["$key-HOST"] = host
        hosts["$key-PATH"] = path
    }

    private fun replaceSegment(buf: String, toReplace: String, text: String): String {
        val idx = buf.indexOf(toReplace)
        if (idx < 0) return buf
        var replacement = text
        // A slash already beside the placeholder absorbs the value's own leading or trailing
        // slash, so x/<P> with /api gives x/api.
        if (text.startsWith("/") && buf.getOrNull(idx - 1) == '/') {
            replacement = text.substring(1)
        }
        if (replacement.endsWith("/") && buf.getOrNull(idx + toReplace.length) == '/') {
            replacement = replacement.substring(0, replacement.length - 1)
        }
        return buf.substring(0, idx) + replacement + buf.substring(idx + toReplace.length)
    }
}
