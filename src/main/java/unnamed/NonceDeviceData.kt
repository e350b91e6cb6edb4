/*
 * Builds a nonce and a device_data XML element, inserting the values verbatim and leaving either
 * element empty when its value is null.
 */
package unnamed

class NonceDeviceData(private val nonce: String?, private val deviceData: String?) {
    fun toXml(): String {
        val nonce = if (nonce != null) this.nonce else ""
        val deviceData = if (deviceData != null) this.deviceData else ""
        return String.format("<nonce>%1\$s</nonce><device_data>%2\$s</device_data>", nonce, deviceData)
    }
}
