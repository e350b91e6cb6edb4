/*
 * Serializable pair of Int indices, locX and ppIdx, which must both be supplied because neither
 * has a default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIPolyPointLocationRef(
        var locX: Int,

        var ppIdx: Int)
