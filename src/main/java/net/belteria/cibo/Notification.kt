/*
 * Holds a serializable notification payload: a numeric code, the translated text, a
 * forced-check-out flag, an optional stop, durations and optional user actions, each of which
 * round-trips through the shared json instance. The create factory fills in the text from
 * MessageTranslator and picks default actions from the forced flag, so callers normally build
 * through it instead of the constructor.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.cibo.i18n.MessageTranslator
import net.belteria.common.util.JsonConfig.json

@Serializable
data class Notification(
    val code: Int,
    val text: String,
    val isForcedCheckOut: Boolean,
    val stop: Stop? = null,
    val maxDuration: Int = -1,
    val currentDuration: Int = -1,
    val actions: List<Action>? = null,
) {

    @Serializable
    data class Action(
        val title: String,
        val code: Int
    ) {

        fun toJson(): String = json.encodeToString(this)

        companion object {

            // Any exception while decoding, including malformed JSON, yields null rather than
            // propagating.
            fun fromJson(str: String): Action? =

                try {
                    json.decodeFromString(str)
                } catch (t: Throwable) {
                    null
                }

            // The codes used here are Continue 0, CheckOut 1 and Cancel 2; the English title is
            // used when translate returns null.
            fun createCheckOutAction(): Action = Action(
                MessageTranslator.translate("Notification.Action.CheckOut") ?: "Check out",
                1
            )

            fun createCancelAction(): Action = Action(
                MessageTranslator.translate("Notification.Action.Cancel") ?: "Cancel",
                2
            )

            fun createContinueAction(): Action = Action(
                MessageTranslator.translate("Notification.Action.Continue") ?: "Continue",
                0
            )
        }
    }

    fun toJson(): String = json.encodeToString(this)

    companion object {

        fun create(
            code: NotificationCode,
            forcedCheckOut: Boolean,
            stop: Stop? = null,
            maxDuration: Int = -1,
            currentDuration: Int = -1,
            actions: List<Action>? =
                if (forcedCheckOut) null else listOf(
                    Action.createContinueAction(),
                    Action.createCheckOutAction()
                )
        ): Notification =
            Notification(
                code.code, MessageTranslator.notificationMessage(
                    code,
                    stop,
                    maxDuration,
                    currentDuration
                ), forcedCheckOut, stop, maxDuration, currentDuration, actions
            )

        // Returns null on any decoding failure.
        fun fromJson(str: String): Notification? =

            try {
                json.decodeFromString(str)
            } catch (t: Throwable) {
                null
            }
    }
}
