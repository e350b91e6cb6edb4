@file:JvmName("WebPageKt")

package de.talnolor.app.menu.navigationactions

import android.content.Context
import androidx.annotation.StringRes
import de.talnolor.app.MainConfig
import de.talnolor.utils.getStringOrNull
import de.talnolor.utils.UrlUtils

/**
 * Resolves a url from a urlKey by looking in the app configuration or resolving urlRes if no
 * configuration value matches.
 * @param urlKey the configuration key to match
 * @param urlRes used as fallback for resolving the url from resources
 */
fun resolveUrl(context: Context, urlKey: String?, @StringRes urlRes: Int): String = UrlUtils.replaceSystemParams(context,
		(urlKey?.let { MainConfig.getInstance().getString(it) }) ?: context.getStringOrNull(urlRes)
		?: throw IllegalArgumentException("URL not defined: key \'$urlKey\', resId $urlRes")
		)
