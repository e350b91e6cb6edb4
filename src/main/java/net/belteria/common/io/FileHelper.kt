/*
 * Wraps java.io.File calls on path strings: existence checks, directory listing and creation,
 * whole-file and ranged reads, and recursive deletion. If the path is missing or is a directory,
 * the reads return null instead of throwing.
 */
package net.belteria.common.io

import java.io.File
import java.io.FileInputStream

object FileHelper {

    fun fileExists(path: String): Boolean = File(path).exists()

    fun isRegularFile(path: String): Boolean {
        val file  = File(path)
        return file.exists() && !file.isDirectory
    }

    fun listFileNames(path: String): List<String> {
        // listFiles returns null when the path is not a listable directory, and that case gives an
        // empty list.
        val fileArray = File(path).listFiles() ?: arrayOf()
        return fileArray.map { it.name }
    }

    fun createDirectories(path: String) = File(path).mkdirs()

    fun readBytesOrNull(path: String): ByteArray? {
        val file = File(path)
        return if(file.exists() && !file.isDirectory) file.readBytes() else null
    }

    fun readSlice(path: String, range: IntRange): ByteArray? {
        val file = File(path)
        return if(file.exists() && !file.isDirectory) {
            val fis = FileInputStream(file)
            // The range 10..19 gives a 10-byte buffer that is read starting at offset 10.
            val byteArray = ByteArray(range.count())
            fis.skip(range.first.toLong())
            fis.read(byteArray, 0, range.count())
            fis.close()
            byteArray
        }
        else null
    }

    fun deleteFile(path: String) = File(path).deleteRecursively()
}
