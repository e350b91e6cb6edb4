/*
 * Enumerates text instruction types; each constant is serialized under its own name, since none
 * carries a SerialName.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "de.talnolor.hci.model.HCITextInstructionType")
public enum class TextInstructionType {
    BOLD,
    CALL,
    ITALIC,
    LINK,
    NONE,
    PROD,
    WEBVIEW;
}
