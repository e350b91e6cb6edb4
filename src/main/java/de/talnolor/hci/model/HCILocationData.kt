/*
 * Pairs a location with date, time and type strings; all four are required when decoding.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCILocationData(
    public var loc: HCILocation,
    public var date: String,
    public var time: String,
    public var type: HCILocationDataType
)
