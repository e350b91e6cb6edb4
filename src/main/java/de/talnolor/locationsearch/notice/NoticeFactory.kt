/*
 * Maps a NoticeType to the Notice shown in the location search by pairing an icon drawable with
 * message strings. Exactly three types are handled. Any other type throws IllegalStateException,
 * so every new type shown on this screen needs its own branch here.
 */
package de.talnolor.locationsearch.notice

import de.talnolor.android.R
import de.talnolor.app.notice.Notice
import de.talnolor.app.notice.NoticeType

/**
 * According to the type of notice, a different notice must be shown in the location search
 */
class NoticeFactory {

    companion object {
        fun createNotice(type: NoticeType): Notice {
            return when (type) {
                // Passes only the icon and one message. The other two branches also pass a second
                // string and true.
                NoticeType.LOCATION_START_SET -> Notice(
                    NoticeType.LOCATION_START_SET,
                    R.drawable.haf_location_search_notice_select_location,
                    R.string.haf_map_planner_location_hint_start_no_target
                )
                // Same icon as the start notice, with a different message and an extra string
                // about allowing location.
                NoticeType.LOCATION_TARGET_SET -> Notice(
                    NoticeType.LOCATION_TARGET_SET,
                    R.drawable.haf_location_search_notice_select_location,
                    R.string.haf_map_planner_location_hint_target_no_start,
                    R.string.haf_map_planner_location_hint_allow_location,
                    true
                )
                NoticeType.CONTACT_PERMISSION -> Notice(
                    NoticeType.CONTACT_PERMISSION,
                    R.drawable.haf_permission_contact_placeholder,
                    R.string.haf_contact_permission_question,
                    R.string.haf_contact_permission_learn_more,
                    true
                )
                else -> throw IllegalStateException("unknown notice type $type added to search screen")
            }
        }
    }
}
