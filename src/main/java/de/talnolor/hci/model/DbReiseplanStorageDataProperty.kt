/*
 * Gives generic read and write access to the _dbReiseplanStorageData field of one HCIConnection
 * receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DbReiseplanStorageDataProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_dbReiseplanStorageData", "get_dbReiseplanStorageData()Lde/talnolor/hci/model/HCIDBReiseplanStorageData;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._dbReiseplanStorageData
    }

    /**
     * The receiver must be an HCIConnection and the value an HCIDBReiseplanStorageData, or a cast
     * fails.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._dbReiseplanStorageData = value as HCIDBReiseplanStorageData
    }
}
