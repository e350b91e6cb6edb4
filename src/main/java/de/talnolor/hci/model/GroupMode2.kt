package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Grouping of a station board; NONE returns the entries ungrouped. */
@Serializable
enum class GroupMode2 {
    NONE
}
