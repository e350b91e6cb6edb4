package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable reference to the `_isDepGeo` property of a [DepGeoHolder].
 */
class IsDepGeoProperty(owner: Any?) :
    MutablePropertyReference0Impl(owner, DepGeoHolder::class.java, "_isDepGeo", "get_isDepGeo()Z", 0) {

    /**
     * Assumes the bound owner is a DepGeoHolder; any other receiver throws ClassCastException.
     */
    override fun get(): Any? {
        return (receiver as DepGeoHolder)._isDepGeo
    }

    /**
     * Null or non-Boolean values throw here.
     */
    override fun set(value: Any?) {
        (receiver as DepGeoHolder)._isDepGeo = value as Boolean
    }
}
