package de.norlalin.htd.android.lib.sachsen.model

/**
 * The kinds of group a Sachsen ticket response holds (Group.groupType carries the name).
 */
enum class GroupType {
    Selection,
    Number,
    Label,
    Ticket,
}
