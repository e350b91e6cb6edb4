package net.belteria.common.locale

import java.util.Locale

/**
 * Two-letter language code of the device's default locale, e.g. "de" or "en".
 */
fun currentLanguage(): String = Locale.getDefault().language
