/*
 * A Logger2 sink that appends every message as one line to a file, whatever its level, and each
 * write goes through the file's withLock. Equality and hashing use the absolute path, so
 * LoggerState's appender set holds at most one FileAppender per path.
 */
package net.belteria.common.logger

import java.util.concurrent.atomic.AtomicReference
import net.belteria.common.io.FileHelper
import net.belteria.common.io.ManagedFile

public class FileAppender(file: ManagedFile) : Logger2 {

    val fileRef = AtomicReference(file)
    val path = file.getAbsolutePath()

    init {
        if(!file.exists()) {
            // Creates only the parent directories. The file itself is created by the first append.
            FileHelper.createDirectories(file.getAbsolutePath().substringBeforeLast('/'))
        }
    }

    override fun trace(message: Any?) = fileRef.get().withLock { it.appendLine(message.toString())}

    override fun debug(message: Any?) = fileRef.get().withLock { it.appendLine(message.toString())}

    override fun info(message: Any?) = fileRef.get().withLock { it.appendLine(message.toString())}

    override fun warn(message: Any?) = fileRef.get().withLock { it.appendLine(message.toString())}

    override fun error(message: Any?) = fileRef.get().withLock { it.appendLine(message.toString())}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (FileAppender::class.java != other?.javaClass) return false
        other as FileAppender
        return path == other.path
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }
}
