/*
 * Builds translation lookup keys from enum constant names; for example, error X with action Y
 * gives "Error_X_Y".
 */
package net.belteria.cibo.i18n

import net.belteria.cibo.ErrorCode
import net.belteria.cibo.NotificationCode

object MessageKeys {
    fun errorKey(code: ErrorCode, action: CheckAction? = null): String {
        return if (action == null) "Error_${code.name}"
        else "Error_${code.name}_${action.name}"
    }

    fun notificationKey(code: NotificationCode): String {
        return "Notification_${code.name}"
    }
}
