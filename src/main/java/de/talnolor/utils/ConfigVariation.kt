/*
 * Reversibly scrambles bytes or strings and wraps the result in Base64. input adds 3 to each byte
 * and chains it by XOR with the previous output byte; output undoes the Base64, then the chain,
 * then the offset.
 */
package de.talnolor.utils

import android.util.Base64
import kotlin.experimental.xor

object ConfigVariation {

    // symmetric algorithm
    @JvmStatic
    fun input(value: ByteArray): ByteArray {
        val target = ByteArray(value.size).apply {
            fill(85)
        }

        // The first byte has no predecessor to XOR with, so it is offset by 85 instead, and output
        // subtracts 85 to recover it.
        target[0] = ((value[0] + 3).toByte() + 85).toByte()

        for (i in 1..target.lastIndex) {
            // Each encoded byte depends on the previous one, so output recovers the shifted byte
            // by XOR-ing neighbouring encoded bytes.
            target[i] = (value[i] + 3).toByte() xor target[i - 1]
        }

        return Base64.encode(target, Base64.DEFAULT)
    }

    // symmetric algorithm
    @JvmStatic
    fun output(value: ByteArray): ByteArray {
        val data = Base64.decode(value, Base64.DEFAULT)
        val target = ByteArray(data.size)

        target[0] = (data[0] - 85).toByte()

        for (i in 1..data.lastIndex) {
            target[i] = data[i] xor data[i - 1]
        }

        for (i in target.indices) {
            target[i] = (target[i] - 3).toByte()
        }

        return target
    }

    /**
     * Null passes through as null, and text is converted with UTF-8 in both directions.
     */
    @JvmStatic
    fun input(source: String?): String? = source?.let {

        val sourceBytes = source.toByteArray()
        val targetBytes = input(sourceBytes)

        String(targetBytes)
    }

    @JvmStatic
    fun output(source: String?): String? = source?.let {

        val sourceBytes = source.toByteArray()
        val targetBytes = output(sourceBytes)

        String(targetBytes)
    }

}
