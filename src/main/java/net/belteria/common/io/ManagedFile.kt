/*
 * Forwards reads, writes and appends to one File, and withLock synchronizes on the instance so
 * blocks that share it run one at a time.
 */
package net.belteria.common.io

import java.io.File

class ManagedFile(path: String) {

    val file = File(path)
    fun readText(): String = file.readText()
    fun readBytes(): ByteArray = file.readBytes()
    fun getAbsolutePath(): String = file.absolutePath
    fun exists(): Boolean = file.exists()
    fun create(): Boolean = file.createNewFile()
    fun close() {}

    fun deleteRecursively(): Boolean = file.deleteRecursively()

    fun withLock(block: (ManagedFile) -> Unit) {
        // Direct calls that bypass withLock take no lock.
        synchronized(this) {
            block(this)
        }
    }

    fun appendLine(text: String) {
        file.appendText(text + "\n")
    }
    fun writeText(text: String) {
        file.writeText(text)
    }
}
