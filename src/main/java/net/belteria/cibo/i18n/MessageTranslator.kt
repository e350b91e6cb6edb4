/*
 * Turns error and notification codes into localized text using keys from MessageKeys. Every lookup
 * goes through translate, which reads the table set by loadTranslations or, before that, the
 * bundled Translations. Error messages fall back from the action-specific key to the generic key
 * and then to UnknownError, and get the numeric code appended. Notification messages get their
 * duration and stop placeholders filled in.
 */
package net.belteria.cibo.i18n

import net.belteria.cibo.ErrorCode
import net.belteria.cibo.NotificationCode
import net.belteria.cibo.Stop
import net.belteria.common.locale.currentLanguage

// Locale -> (key -> text); only set once a source has been loaded
private lateinit var translations: Map<String, Map<String, String>>

object MessageTranslator {
    fun errorMessage(
        errorCode: ErrorCode,
        action: CheckAction? = null,
        code: Int? = errorCode.code,
        locale: String? = null,
    ): String {
        translate(MessageKeys.errorKey(errorCode, action), locale)?.let {
            return appendErrorCode(code, it)
        }
        // Fall back to the generic text of the error code, then to the unknown error
        translate(MessageKeys.errorKey(errorCode), locale)?.let {
            return appendErrorCode(code, it)
        }
        // Throws only when even the UnknownError text is missing for both the requested locale and
        // "en".
        val message = translate(MessageKeys.errorKey(ErrorCode.UnknownError), locale)
            ?: throw IllegalStateException(
                "No translation for required key '" + MessageKeys.errorKey(ErrorCode.UnknownError) + "' found"
            )
        return appendErrorCode(code, message)
    }

    fun loadTranslations(source: TranslationSource) {
        // Replaces the whole table, so the bundled Translations are no longer consulted, even for
        // locales the source lacks.
        translations = source.translations
    }

    fun notificationMessage(
        notificationCode: NotificationCode,
        stop: Stop? = null,
        maxDuration: Int = -1,
        currentDuration: Int = -1,
        locale: String? = null,
    ): String {
        var message = translate(MessageKeys.notificationKey(notificationCode), locale)
            ?: throw IllegalStateException("Could not find translation for notification $notificationCode")
        // Example: maxDuration 30 and currentDuration 12 give %RemainingDuration% 18, and a null
        // stop becomes an empty string.
        val placeholders = mapOf(
            "%MaxDuration%" to maxDuration.toString(),
            "%CurrentDuration%" to currentDuration.toString(),
            "%RemainingDuration%" to (maxDuration - currentDuration).toString(),
            "%Stop%" to (stop?.name ?: ""),
        )
        for ((placeholder, value) in placeholders) {
            // Replacement is case-sensitive, so placeholders must match exactly.
            message = message.replace(placeholder, value, false)
        }
        return message
    }

    fun translate(key: String, locale: String? = null): String? {
        if (locale == null) {
            return translate(key, currentLanguage())
        }
        // Bundled translations are used until a source has been loaded
        val allTranslations = if (::translations.isInitialized) translations else Translations().translations
        // An unknown locale uses the English table, but a key missing from a known locale returns
        // null without trying English.
        val localized = allTranslations[locale] ?: allTranslations["en"]
        return localized?.get(key)
    }

    private fun appendErrorCode(
        code: Int?,
        message: String
    ): String {
        // For example, "Failed" with code 42 becomes "Failed (Code 42)".
        return "$message (Code $code)"
    }
}
