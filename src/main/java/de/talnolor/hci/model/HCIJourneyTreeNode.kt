package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * pid and type have no defaults, so input missing either one fails to decode. Every other field
 * falls back to its default when absent.
 */
@Serializable
public open class HCIJourneyTreeNode(
    /** PID */
    @SerialName("pid") var pid: String,
    /** Type of node */
    @SerialName("type") var type: TreeNodeType,
    /** List of direct sub-level references */
    @SerialName("childRefL") var childRefs: List<Int> = listOf(),
    /** List of message ids */
    @SerialName("himIdL") var himIds: List<String> = listOf(),
    @SerialName("stat") var stat: HciStatistics? = null,
    /** Icon reference */
    @SerialName("icoX") var icon: Int? = null,
    /** Level of node, -1 if unset */
    @SerialName("level") var level: Int = -1,
    /** Name of node */
    @SerialName("name") var name: String? = null,
    /** Reference to parent */
    @SerialName("parRefX") var parentRef: Int? = null,
    /** Product reference */
    @SerialName("prodX") var products: Int? = null
)
