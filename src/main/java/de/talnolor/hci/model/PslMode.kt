package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Pass list mode of a station board request; OFF requests no pass list. */
@Serializable
enum class PslMode {
    OFF
}
