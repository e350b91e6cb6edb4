/*
 * Exposes the _cfgGrpIdL list field of one HCIChRating receiver as a mutable property reference.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CfgGrpIdLReference(receiver: Any?) : MutablePropertyReference0Impl(
    receiver, HCIChRating::class.java, "_cfgGrpIdL", "get_cfgGrpIdL()Ljava/util/List;", 0
) {
    override fun get() = (receiver as HCIChRating)._cfgGrpIdL

    /**
     * The cast to List<String> is unchecked, so element types are not verified here.
     */
    override fun set(value: Any?) {
        (receiver as HCIChRating)._cfgGrpIdL = value as List<String>?
    }
}
