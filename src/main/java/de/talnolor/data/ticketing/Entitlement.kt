package de.talnolor.data.ticketing

import androidx.room.Embedded
import androidx.room.Relation

/**
 * An entitlement's metadata together with its ticket content, which is null until the content
 * has been loaded.
 */
data class Entitlement(
    @Embedded
    val metadata: EntitlementMeta,
    @Relation(parentColumn = "id", entityColumn = "entitlementId")
    val content: EntitlementContent? = null,
)
