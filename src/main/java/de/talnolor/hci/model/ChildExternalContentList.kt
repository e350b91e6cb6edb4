/*
 * Serializable model: integer content references plus optional caption and description.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * contentRefs serializes as childExtContRefL; missing caption or description decode as null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIChildExternalContentList")
public open class ChildExternalContentList(
    @SerialName("childExtContRefL") public var contentRefs: List<Int>,
    public var caption: String? = null,
    public var description: String? = null,
)
