package de.talnolor.app

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat

import java.util.Locale

object LocaleUtils {

    /**
     * initSystemLanguages must run before findBestLocale or setupLocale, or reading this lateinit
     * property throws.
     */
    private lateinit var systemLanguagesWithRegion: LocaleListCompat

    /**
     * Store the initial system languages
     */
    @JvmStatic
    fun initSystemLanguages(configuration: Configuration) {
        systemLanguagesWithRegion = ConfigurationCompat.getLocales(configuration)
    }

    /**
     * Apply the locale based on the MainConfig.
     *
     * @return context with locale set
     */
    @JvmStatic
    fun setupLocale(context: Context): Context {
        val langs = MainConfig.getInstance().getStringArray("LANGS", "")

        val locale = findBestLocale(langs)
            ?: // nothing specific, so just continue
            return context

        // The default is set even when the context configuration already matches.
        Locale.setDefault(locale)
        val configuration = context.resources.configuration
        // Only the first locale of the context configuration is compared.
        if (configuration.locales[0] == locale) {
            // nothing changed -> no need to adjust context
            return context
        }

        // don't change the original configuration object, since this would change
        // it also outside our context
        val localeConfig = Configuration(configuration)
        localeConfig.setLocale(locale)
        return context.createConfigurationContext(localeConfig)
    }

    internal fun findBestLocale(langs: Array<String>): Locale? {
        // This reads the current system locale, not the list stored by initSystemLanguages.
        val systemLanguage = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)

        if ("zh" == systemLanguage?.language &&
            langs.contains("zh")) {
            // find locale for zh-Hans

            val zhLocale = systemLanguagesWithRegion.getFirstMatch(arrayOf("zh"))
            // The region of the first stored "zh" entry is kept and the script forced to Hans,
            // e.g. zh-TW becomes zh-Hans-TW.
            return zhLocale?.let {
                Locale.Builder()
                    .setLocale(zhLocale)
                    .setScript("Hans")
                    .build()
            }
        }

        var locale = systemLanguagesWithRegion.getFirstMatch(langs)

        // When English wins but LANGS does not contain "en", the match is repeated against all
        // installed locales.
        if (!langs.contains("en") && locale?.language == "en") {
            // English is not configured, so match against all available locales instead
            locale = LocaleListCompat.create(*Locale.getAvailableLocales()).getFirstMatch(langs)
        }

        return locale
    }

}
