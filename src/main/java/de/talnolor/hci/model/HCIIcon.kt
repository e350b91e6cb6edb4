/*
 * Holds an icon's look for serialization: background, border and foreground colors, each with a DM
 * variant, a shape and style, text fields and two optional integers.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks any key still succeeds, with shp and
 * sty falling back to U.
 */
@Serializable
public open class HCIIcon constructor(
    public var bg: HCIColor? = null,
    public var bgDM: HCIColor? = null,
    public var brd: HCIColor? = null,
    public var brdDM: HCIColor? = null,
    public var fg: HCIColor? = null,
    public var fgDM: HCIColor? = null,
    public var res: String? = null,
    public var shp: HCIShapeType = HCIShapeType.U,
    public var shpRes: String? = null,
    public var sty: HCIStyleType = HCIStyleType.U,
    public var txt: String? = null,
    public var txtA: String? = null,
    public var txtS: String? = null,
    public var urlX: Int? = null,
    public var zIdx: Int? = null
)
