package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Styling for a rendered time. Only mode is required, so every color and the icon may be absent,
 * and strikeOut falls back to false when the field is missing.
 */
@Serializable
public open class HCITimeDisplayStyle(
    /** Display mode. */
    @JvmField public var mode: DisplayMode,
    /** Background color. */
    @JvmField public var bg: HCIColor? = null,
    /** Background color in dark mode. */
    @JvmField public var bgDM: HCIColor? = null,
    /** Border color. */
    @JvmField public var brd: HCIColor? = null,
    /** Border color in dark mode. */
    @JvmField public var brdDM: HCIColor? = null,
    /** Foreground color. */
    @JvmField public var fg: HCIColor? = null,
    /** Foreground color in dark mode. */
    @JvmField public var fgDM: HCIColor? = null,
    /** Index of the icon to be displayed besides the time. */
    @JvmField public var icoX: Int? = null,
    /** If `true`, the time is rendered as crossed out. */
    @JvmField public var strikeOut: Boolean = false
)
