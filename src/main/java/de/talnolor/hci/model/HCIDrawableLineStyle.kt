/*
 * Models a drawable line's style for kotlinx.serialization, mapping properties to short wire keys;
 * every property has a default, so any key may be absent when decoding.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIDrawableLineStyle (

    /**
     * The background color.
     */
    @SerialName("bg")
    open var background : HCIColor? = null,

    @SerialName("bgDM")
    open var backgroundDM : HCIColor? = null,

    @SerialName("brd")
    open var border : HCIColor? = null,

    @SerialName("brdDM")
    open var borderDM : HCIColor? = null,

    @SerialName("eIcoX")
    open var endIconX : Int? = null,

    @SerialName("sIcoX")
    open var startIconX : Int? = null,

    open var type : HCIDrawableLineStyleType = HCIDrawableLineStyleType.SOLID,

    /**
     * The priority or rank among peers when stacking objects.
     */
    @SerialName("zIdx")
    open var zIndex : Int? = null
)
