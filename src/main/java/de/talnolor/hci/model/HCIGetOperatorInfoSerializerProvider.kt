/*
 * Serializable enum of three options, each written under its constant name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable enum class HCIGetOperatorInfo{
    BASIC,
    INCLUDE_ADMIN,
    NONE

}
