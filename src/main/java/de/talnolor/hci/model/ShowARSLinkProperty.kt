/*
 * Gives generic read and write access to the _showARSLink flag of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ShowARSLinkProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_showARSLink", "get_showARSLink()Z", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._showARSLink
    }

    /**
     * A null or non-Boolean value fails the cast.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._showARSLink = value as Boolean
    }
}
