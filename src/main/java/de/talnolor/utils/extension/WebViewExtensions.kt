package de.talnolor.utils.extension

import android.content.res.Configuration
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Lets the web view draw its content dark while the app shows its night theme, and light
 * otherwise. Before Android 10 the content stays as the page draws it.
 */
@Suppress("DEPRECATION")
fun WebView.setupDarkmode() {
    val night = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> settings.isAlgorithmicDarkeningAllowed = night
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
            settings.forceDark = if (night) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
    }
}
