/*
 * Client types for kotlinx serialization, each written under its constant name except NONE, which
 * uses a custom serial name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable enum class HCIClientType{
    @SerialName("")
    NONE,
    AND,
    API,
    HIM,
    IPH,
    MCT,
    SALES,
    WEB

}
