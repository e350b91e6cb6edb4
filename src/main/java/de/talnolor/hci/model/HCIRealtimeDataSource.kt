/*
 * Serializable record of a realtime data source, in which every field is optional.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * When the type is missing, it decodes as DEFAULT.
 */
@Serializable
public class HCIRealtimeDataSource(
    public var freeTextIdCount: Int? = null,
    public var heartbeatTS: String? = null,
    public var name: String? = null,
    public var type: RealtimeDataSourceType = RealtimeDataSourceType.DEFAULT,
)
