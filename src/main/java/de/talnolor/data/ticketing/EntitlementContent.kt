/*
 * Room row holding an entitlement's content string, keyed by its entitlement id.
 */
package de.talnolor.data.ticketing

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName = "entitlementContent")
@Serializable
data class EntitlementContent(
    @PrimaryKey
    val entitlementId: String,
    val value: String,
)
