/*
 * Carries a user's mhp connection flag, ID and connect URL from an XML status response.
 */
package de.norlalin.htd.android.lib.monheim

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import unnamed.SerializableModel

@Root(name = "getMhpUserStatusResponse", strict = false)
class MonheimUserStatus : SerializableModel() {
    /**
     * Missing elements keep these defaults of false and empty strings rather than null.
     */
    @get:Element(name = "mhpConnected", required = false)
    @set:Element(name = "mhpConnected", required = false)
    var mhpConnected = false

    @get:Element(name = "mhpId", required = false)
    @set:Element(name = "mhpId", required = false)
    var mhpId = ""

    @get:Element(name = "mhpConnectUrl", required = false)
    @set:Element(name = "mhpConnectUrl", required = false)
    var mhpConnectUrl = ""
}
