/*
 * Builds map tile URLs from templates that use two placeholder styles. Tokens written as __KEY__
 * are looked up in the online configuration, then in the main configuration, then under a host
 * alias. Tokens written as $(name), %(name) or {name} are replaced with tile coordinates or a
 * scale, or rewritten into the {name} form. getLayerUrl picks the retina or plain URL, resolves
 * its config tokens, and returns an empty string when the chosen URL is null.
 */
@file:JvmName("UrlTemplates")

package de.talnolor.maps.utils

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.maps.pojo.BaseHaitiLayer

fun resolveUrlPlaceholders(url: String): String {
    // Captures words joined by single underscores, e.g. "__BASE_GISHOST__" yields "BASE_GISHOST".
    val regex = "__((?:[A-Za-z0-9]+_)*[A-Za-z0-9]+)__".toRegex()
    val matches = regex.findAll(url)

    var resolvedUrl = url

    matches.forEach {
        // A token with no config value stays in the URL unchanged.
        val configKey = it.groupValues.getOrNull(1)?.resolveConfigValue() ?: return@forEach
        resolvedUrl = resolvedUrl.replace(it.value, configKey)
    }

    return resolvedUrl
}

private fun String.resolveConfigValue(): String? {
    // An alias lookup recurses only once, because "BASE_GISHOST" and "BASE_HAITI" have no alias of
    // their own.
    return OnlineAppConfiguration.getConfigValue(this)
        ?: MainConfig.getInstance().getString(this)
        ?: return getHostAlias(this)?.resolveConfigValue()
}

private fun getHostAlias(placeholder: String): String? = when (placeholder) {
    "GISHOST" -> "BASE_GISHOST"
    "HAITI" -> "BASE_HAITI"
    else -> null
}

fun BaseHaitiLayer.getLayerUrl(isHighDensity: Boolean): String {
    return if (isHighDensity) {
        retinaUrl
    } else {
        url
    }?.let { resolveUrlPlaceholders(it) } ?: ""
}

fun isHighDensity(context: Context): Boolean {
    return context.resources.displayMetrics.density >= 2f
}

// returns true if the given key is represented by a String Placeholder
fun containsPlaceholder(url: String, placeholder: String): Boolean {
    return url.contains("\$($placeholder)") ||
            url.contains("%($placeholder)") ||
            url.contains("{$placeholder}")
}

fun containsScalePlaceholder(url: String): Boolean {
    return containsPlaceholder(url, "scale")
}

// replaces the $(<PLACEHOLDER>) syntax with {<PLACEHOLDER>}
// %(<PLACEHOLDER>) syntax is supported as well.
fun toTemplateUrl(url: String): String {
    // Each pass rewrites all three syntaxes, so "$(x)/%(y)/{z}" becomes "{x}/{y}/{z}".
    return replacePlaceholders(
        replacePlaceholders(
            replacePlaceholders(url, "x", "{x}"),
            "y", "{y}"
        ),
        "z", "{z}"
    )
}

fun replaceTileCoordinates(url: String, x: Int, y: Int, z: Int): String {
    return replacePlaceholders(
        replacePlaceholders(
            replacePlaceholders(url, "x", x),
            "y", y
        ),
        "z", z
    )
}

fun applyScale(url: String, highDensity: Boolean): String {
    return replacePlaceholders(url, "scale", if (highDensity) "2" else "1")
}

@JvmName("replacePlaceholder")
fun replacePlaceholders(
    url: String,
    placeholder: String,
    replacement: String
): String {
    return url.replace("\$($placeholder)", replacement)
        .replace("%($placeholder)", replacement)
        .replace("{$placeholder}", replacement)
}

@JvmName("replaceIntPlaceholder")
fun replacePlaceholders(
    url: String,
    placeholder: String,
    replacement: Int
): String {
    return replacePlaceholders(url, placeholder, replacement.toString())
}
