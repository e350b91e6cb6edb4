/*
 * Resolves each path against the app's files directory first and falls back to the bundled assets,
 * so a file in filesDir overrides the asset with the same relative path. readBytes, readSlice and
 * readText return null when neither source yields data. fileInFilesDir and the directory getters
 * give locations under the Context's storage.
 */
package net.belteria.common.io

import android.content.Context

class ResourceLoader(private val ctx: Context) {

    fun getFilesDirPath(): String = ctx.filesDir.absolutePath

    fun fileInFilesDir(name: String) = ManagedFile(getFilesDirPath() + "/" + name)

    fun assetExists(path: String): Boolean {
        return try {
            // Opening the asset is the existence test, and any exception from opening counts as
            // absent.
            val fis = ctx.assets.open(path)
            fis.close()
            true
        }
        catch (e: Exception) {
            false
        }
    }

    fun readBytes(path: String): ByteArray? {
        // A single leading slash is removed, so "/a.bin" becomes "a.bin". Paths with two
        // or more slashes are kept unchanged.
        val relativeFilePath = if(path.countOccurrences("/") == 1) path.removePrefix("/") else path
        val filePath = ctx.filesDir.absolutePath + "/" + relativeFilePath
        // A file in the files directory takes precedence over the bundled asset
        return if(FileHelper.isRegularFile(filePath)) {
            FileHelper.readBytesOrNull(filePath)
        } else {
            try{
                val fis = ctx.assets.open(relativeFilePath)
                val byteArray: ByteArray = fis.readBytes()
                fis.close()
                byteArray
            }
            catch (e: Exception){
                null
            }
        }
    }

    fun readSlice(path: String, range: IntRange): ByteArray? {
        // Uses the same path normalization as readBytes, so both reads resolve a given path to the
        // same file or asset.
        val relativeFilePath = if(path.countOccurrences("/") == 1) path.removePrefix("/") else path
        val filePath = ctx.filesDir.absolutePath + "/" + relativeFilePath
        return if(FileHelper.isRegularFile(filePath)) {
            FileHelper.readSlice(filePath, range)
        } else {
            try{
                val byteArray = ByteArray(range.count())
                // Assets are read through openFd here. A failure is logged and gives null, whereas
                // readBytes returns null without logging.
                val afd = ctx.assets.openFd(relativeFilePath)
                val fis = afd.createInputStream()
                fis.skip(range.first.toLong())
                fis.read(byteArray, 0, range.count())
                fis.close()
                afd.close()
                byteArray
            }
            catch (e: Exception){
                logger.warnWithThrowable(e) { "readFileSlice - error" }
                null
            }
        }
    }

    fun readText(path: String): String? {
        val bytes = readBytes(path)
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        return if(bytes != null) String(bytes) else null
    }

    fun getCacheDirPath(): String = ctx.cacheDir.absolutePath
}
