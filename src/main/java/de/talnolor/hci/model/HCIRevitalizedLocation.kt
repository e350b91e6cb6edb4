/*
 * Serializable revitalized location: loc and eteId may be null, and a missing state decodes as BR.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCIRevitalizedLocation(
    public var loc: HCILocation? = null,
    public var eteId: String? = null,
    public var state: RevitalizedLocationState = RevitalizedLocationState.BR,
)
