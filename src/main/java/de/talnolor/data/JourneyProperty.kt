package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Wrapper class for journey properties, adds the restrictions that sometimes exist for this property
 */
@Serializable
data class JourneyProperty<T>(
    /**
     * The actual property
     */
    val item: T,
    /**
     * Restriction for this property, optional
     */
    val restriction: Restriction? = null
)
