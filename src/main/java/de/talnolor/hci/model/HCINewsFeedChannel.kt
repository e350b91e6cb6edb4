package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Represents a news feed channel object.
 */
@Serializable
public class HCINewsFeedChannel(
    public val autoDisplay: Boolean = false,
    public val icoX: Int? = null,
    public val id: String? = null,
    public val subscribable: Boolean = false,
    public val title: String? = null,
    public val urlX: Int? = null
)
