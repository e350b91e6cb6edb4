/*
 * Reads little-endian 16- and 32-bit values from a byte array, and encodes its bytes as hex text.
 */
package net.belteria.common.util.extensions.bytearray

fun ByteArray.readIntLe(index: Int): Int {
    // Masking with 0xff drops sign extension; bytes 01 00 00 80 give 0x80000001, a negative Int,
    // and index + 3 must be in bounds.
    return (this[index + 0].toInt() and 0xff) or
            ((this[index + 1].toInt() and 0xff) shl 8) or
            ((this[index + 2].toInt() and 0xff) shl 16) or
            ((this[index + 3].toInt() and 0xff) shl 24)
}

fun ByteArray.readShortLe(index: Int): Short {
    return ((this[index + 0].toInt() and 0xff) or
            ((this[index + 1].toInt() and 0xff) shl 8)).toShort()
}

fun ByteArray.toHexString(upperCase: Boolean = true): String {
    val HEX_CHARS = if (upperCase) "0123456789ABCDEF" else "0123456789abcdef"
    val result = StringBuilder(size * 2)

    forEach { byte ->
        val octet = byte.toInt()
        // For byte 0xAB the indexes are 10 and 11, giving "AB".
        val firstIndex = (octet and 0xF0).ushr(4)
        val secondIndex = octet and 0x0F
        result.append(HEX_CHARS[firstIndex])
        result.append(HEX_CHARS[secondIndex])
    }

    return result.toString()
}
