/*
 * Holds what one notice shows and does: resource IDs for its icon, text and action label, flags
 * for which buttons appear, and click listeners. Two notices count as equal when their noticeType
 * matches, whatever their other fields hold.
 */
package de.talnolor.app.notice

import android.view.View.OnClickListener

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Notice(
        val noticeType: NoticeType = NoticeType.UNDEFINED,
        @DrawableRes val iconRes: Int = 0,
        @StringRes val noticeRes: Int = 0,
        @StringRes val actionButtonTextRes: Int = 0,
        val showActionButton: Boolean = false,
        var isFirstEntry: Boolean = false,
        var onActionButtonClickListener: OnClickListener? = null,
        var onCloseButtonClickListener: OnClickListener? = null,
        val showCloseButton: Boolean = true
) {

    override fun equals(other: Any?): Boolean {
        if (other is Notice) {
            return other.noticeType == this.noticeType
        }
        // A non-Notice argument can never be this same instance, so the inherited identity check
        // returns false.
        return super.equals(other)
    }

    // Equality only depends on the notice type, so the hash code does as well
    override fun hashCode(): Int = noticeType.hashCode()
}
