package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Segment of a GIS route.
 *
 * @param edges List of edges
 * @param messages List of messages
 * @param routeRefs Route reference indices
 * @param directionText Direction text.
 * @param distance Distance.
 * @param durationSeconds Duration.
 * @param iconId Icon index.
 * @param manoeuvre Manoeuvre.
 * @param manoeuvreText Manoeuvre text.
 * @param name Name of the object.
 * @param orientation Orientation.
 * @param polylineEnd Index of the end point of the segment in the polyline.
 * @param polylineStart Index of the start point of the segment in the polyline.
 * @param routeNumber Route number.
 * @param routeType Route type.
 * @param targetName Name of the destination.
 */
@Serializable
class HCIGisRouteSegment(
    @SerialName("edgeL")
    val edges: List<HCIGisEdge> = emptyList(),
    @SerialName("msgL")
    val messages: List<HciMessage> = emptyList(),
    @SerialName("rRefL")
    val routeRefs: List<Int> = emptyList(),
    @SerialName("dirTx")
    val directionText: String? = null,
    @SerialName("dist")
    val distance: Int? = null,
    @SerialName("durS")
    val durationSeconds: String? = null,
    @SerialName("icoX")
    val iconId: Int? = null,
    @SerialName("man")
    val manoeuvre: GisManoeuvre = GisManoeuvre.NO,
    @SerialName("manTx")
    val manoeuvreText: String? = null,
    val name: String? = null,
    @SerialName("ori")
    val orientation: GisOrientation = GisOrientation.U,
    @SerialName("polyE")
    val polylineEnd: Int? = null,
    @SerialName("polyS")
    val polylineStart: Int? = null,
    @SerialName("rNum")
    val routeNumber: String? = null,
    @SerialName("rType")
    val routeType: GisRouteType = GisRouteType.U,
    val targetName: String? = null
)
