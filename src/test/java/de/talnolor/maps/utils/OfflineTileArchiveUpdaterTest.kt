/*
 * Checks that OfflineTileArchiveUpdater.isValidArchive accepts a complete zip holding a tile and
 * rejects a truncated file, a zip without entries and a missing file.
 */
package de.talnolor.maps.utils

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class OfflineTileArchiveUpdaterTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun zip(name: String, vararg entries: Pair<String, ByteArray>): File {
        val file = folder.newFile(name)
        // use closes the stream, which writes the zip's central directory, so the file is complete
        // when returned.
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (path, data) ->
                out.putNextEntry(ZipEntry(path))
                out.write(data)
                out.closeEntry()
            }
        }
        return file
    }

    @Test
    fun downloadedArchiveIsCheckedBeforeUse() {
        // The tile holds 2048 counting bytes, giving the archive enough body for a half-length cut
        // to land inside it.
        val tiles = zip("tiles.zip", "3/4/3.png" to ByteArray(2048) { it.toByte() })
        assertTrue(OfflineTileArchiveUpdater.isValidArchive(tiles))

        // A download cut off in the middle, an archive without tiles and a missing file are refused.
        val cut = folder.newFile("cut.zip").apply { writeBytes(tiles.readBytes().copyOf(tiles.length().toInt() / 2)) }
        // Cutting the file to half its length removes the zip's central directory, which sits at
        // the end.
        assertFalse(OfflineTileArchiveUpdater.isValidArchive(cut))
        assertFalse(OfflineTileArchiveUpdater.isValidArchive(zip("empty.zip")))
        assertFalse(OfflineTileArchiveUpdater.isValidArchive(File(folder.root, "missing.zip")))
    }
}
