package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The wire key for textId is "id"; mode and type have no default, so decoding fails without them.
 */
@Serializable
public class HCITextInstruction(
    /**
     * Description id
     *
     */
    @SerialName("id") public var textId: String,
    /**
     * Presentation mode
     *
     */
    public var mode: HCITextMode,
    /**
     * Text type
     *
     */
    public var type: HCITextType,
    /**
     * Location index
     *
     */
    public var locX: Int? = null,
    /**
     * Product index
     *
     */
    public var prodX: Int? = null,
    /**
     * URL index
     *
     */
    public var urlX: Int? = null
)
