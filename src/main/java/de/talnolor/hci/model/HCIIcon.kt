package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any field may be missing from the input. shp and sty fall back
 * to U rather than null.
 */
@Serializable
public open class HCIIcon constructor(
    @JvmField
    public var bg: HCIColor? = null,
    @JvmField
    public var bgDM: HCIColor? = null,
    @JvmField
    public var brd: HCIColor? = null,
    @JvmField
    public var brdDM: HCIColor? = null,
    @JvmField
    public var fg: HCIColor? = null,
    @JvmField
    public var fgDM: HCIColor? = null,
    @JvmField
    public var res: String? = null,
    @JvmField
    public var shp: HCIShapeType = HCIShapeType.U,
    @JvmField
    public var shpRes: String? = null,
    @JvmField
    public var sty: HCIStyleType = HCIStyleType.U,
    @JvmField
    public var txt: String? = null,
    @JvmField
    public var txtA: String? = null,
    @JvmField
    public var txtS: String? = null,
    @JvmField
    public var urlX: Int? = null,
    @JvmField
    public var zIdx: Int? = null
)
