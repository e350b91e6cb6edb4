package de.talnolor.app.notice

/**
 * The kinds of notice shown above a list: a hint after a start or target was set in the location
 * search, or the question for the contacts permission. UNDEFINED is a notice without a kind.
 */
enum class NoticeType {
    UNDEFINED,
    LOCATION_START_SET,
    LOCATION_TARGET_SET,
    CONTACT_PERMISSION
}
