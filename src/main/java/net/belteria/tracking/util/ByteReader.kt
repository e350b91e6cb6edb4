/*
 * Reads bytes in order: each call takes bytes from position and moves it forward, and reading past
 * the end throws from array indexing.
 */
package net.belteria.tracking.util

class ByteReader(
    val bytes: ByteArray
) {

    var position = 0

    fun hasRemaining(): Boolean = position < bytes.size

    fun readUByte(): Int = bytes[position++].toInt() and 0xFF

    /**
     * Operands are evaluated left to right, so the first byte is the high byte: 0x01 then 0x02
     * gives 258.
     */
    fun readShortBE() = ((readUByte() shl 8) or readUByte()).toShort()

    fun readShortLE() = (readUByte() or (readUByte() shl 8)).toShort()

    fun readUShortLE() = readUByte() or (readUByte() shl 8)

    fun readIntLE() = readUByte() or (readUByte() shl 8) or (readUByte() shl 16) or (readUByte() shl 24)

    fun readString(length: Int): String = runCatching {
        // Stops at the first zero byte. A slice that runs out of range yields an empty string, but
        // position still moves forward by length.
        String(bytes.slice(position until (position + length)).takeWhile { it != 0x00.toByte() }.toByteArray())
    }.getOrDefault("").also {
        position += length
    }

    fun readPrefixedString(): String = readString(readUByte())
}
