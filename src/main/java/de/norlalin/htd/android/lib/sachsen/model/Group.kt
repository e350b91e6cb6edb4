/*
 * Gson model of a group: its items, optional input items and input constraints, and ticket
 * collections, with Serializable marking it for Java serialization.
 */
package de.norlalin.htd.android.lib.sachsen.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only ticketCollections is var, so it can be replaced after parsing.
 */
data class Group (
        @SerializedName("groupId") val groupId: Int,
        @SerializedName("name") val name: String?,
        @SerializedName("groupType") val groupType: String,
        @SerializedName("items") val items: List<Item>,
        @SerializedName("forUserSelection") val forUserSelection: Boolean,
        @SerializedName("inputItems") val inputItems: List<InputItem>,
        @SerializedName("inputConstraints") val inputConstraints: InputConstraint?,
        @SerializedName("ticketCollections") var ticketCollections: List<TicketCollection>
): Serializable
