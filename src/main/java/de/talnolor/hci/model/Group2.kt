package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized as "de.talnolor.hci.model.HCIGroup", so renaming Group2 keeps the wire name. Every field
 * has a default: absent fields become empty lists, null icons, enabled true, mode U.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGroup")
public open class Group2(
    @JvmField
    public var descrs: kotlin.collections.List<HCIGroupName> = emptyList(),

    @JvmField
    public var gisFltrL: kotlin.collections.List<HCIGisFilter> = emptyList(),

    @JvmField
    public var iconCkd: HCIIcon? = null,

    @JvmField
    public var iconDis: HCIIcon? = null,

    @JvmField
    public var iconUnckd: HCIIcon? = null,

    /**
     * A list of filters for the journeys belonging to this group.
     */
    @JvmField
    public var jnyFltrL: kotlin.collections.List<JourneyFilter> = emptyList(),

    @JvmField
    public var names: kotlin.collections.List<HCIGroupName> = emptyList(),

    /**
     * A list of subgroups to the current group.
     */
    @JvmField
    public var subgroupL: kotlin.collections.List<Group2> = emptyList(),

    @JvmField
    public var enabled: Boolean = true,

    @JvmField
    public var subGrSelMode: HCISubGroupSelectionMode = HCISubGroupSelectionMode.U
)
