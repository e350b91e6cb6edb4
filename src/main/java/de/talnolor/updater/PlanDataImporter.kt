/*
 * Imports a user-chosen plan data archive into an external app folder. The steps are to copy the
 * archive from a content URI into the cache, empty the target folder, extract every entry, and
 * finally write an empty "finish" marker file. A process-wide mutex in the companion object
 * serialises imports across all instances. The caller must acquire the lock before unlocking, and
 * installPlanData pairs the two in a try/finally. Progress is reported in six fixed steps through
 * the supplied listener.
 */
package de.talnolor.updater

import android.content.Context
import android.net.Uri
import android.util.Log
import de.talnolor.app.MainConfig
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex

/**
 * Manages plan data updates that are provided by users from external.
 * Note that data updates get unpacked to an application-specific external storage folder.
 */
class PlanDataImporter(val updateProgressListener: UpdateProgressListener) {

    /**
     * Receives step counts from installPlanData, which always passes a total of 6 and values of
     * done from 1 to 6 in ascending order.
     */
    interface UpdateProgressListener {

        suspend fun reportProgress(done: Int, total: Int)

    }

    companion object {

        /**
         * Shared by every instance, so two imports never write to the plan folder at the same
         * time.
         */
        val updateLock = Mutex()

        /**
         * Blocks the calling thread until the mutex is held or timeout milliseconds (30 s by
         * default) pass. It returns true only if the lock was taken, and in that case the caller
         * must later call unlockFileSystem.
         */
        fun lockFileSystemForDataUpdate(timeout: Long = 30000): Boolean {
            var result = false

            try {
                result = runBlocking {
                    withTimeout(timeout) {
                        updateLock.lock()
                        true
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // lock could not be acquired in time
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so code further up can still see the interruption;
                // the method then returns false.
                e.printStackTrace()
                Thread.currentThread().interrupt()
            }

            return result
        }

        /**
         * Mutex.unlock throws IllegalStateException if the mutex is not locked, so call this only
         * after a successful lockFileSystemForDataUpdate.
         */
        fun unlockFileSystem() {
            updateLock.unlock()
        }

    }

    /**
     * Creates an empty file, and createNewFile leaves an existing file untouched.
     */
    private fun createFinishFile(pFolder: File): File {
        val finishFile = File(pFolder, "finish")
        Log.i("PlanDataImporter", "writing file ${finishFile.path}")
        finishFile.createNewFile()
        return finishFile
    }

    /**
     * Copies the whole stream into targetFile, replacing any earlier content. Both the stream and
     * the file are closed when the copy ends or fails, and a null stream raises a
     * RuntimeException.
     */
    private fun copyStreamToFile(ins: InputStream?, targetFile: File) {
        val buffer = ByteArray(65535)
        ins?.use {
            FileOutputStream(targetFile, false).use { fileOut ->
                while (true) {
                    val numRead = ins.read(buffer)

                    // A negative count from read means end of stream; a count of 0 simply writes
                    // nothing and loops again.
                    if (numRead < 0) {
                        break
                    }

                    fileOut.write(buffer, 0, numRead)
                }
            }
        } ?: throw RuntimeException("Can't open file stream")
    }

    fun copyUriToFile(context: Context, uriFile: Uri, fileDest: File) {
        Log.i("PlanDataImporter", "writing file ${fileDest.path}")
        val ins: InputStream? = context.contentResolver.openInputStream(uriFile)
        copyStreamToFile(ins, fileDest)
    }

    private fun getImportedZipFile(context: Context) = File(context.cacheDir, "plandataImported.zip")

    /**
     * Deletes the folder's children but keeps the folder itself; a missing or unreadable folder
     * gives null and nothing is deleted.
     */
    private fun clearDirectory(folder: File) = folder.listFiles()?.forEach {
        it.deleteRecursively()
    }

    /**
     * The folder name comes from the OFFLINE_PLAN_DIR_NEW setting. An empty value is treated as
     * unset and raises a RuntimeException before any file is touched.
     */
    private fun getPlanDataDir(context: Context): File {
        return MainConfig.getInstance().getString("OFFLINE_PLAN_DIR_NEW", "").takeIf { it.isNotEmpty() }?.let {
            File(context.getExternalFilesDir(null), it)
        }
            ?: throw RuntimeException("OFFLINE_PLAN_DIR_NEW not configured")
    }

    /**
     * Runs on the IO dispatcher. It throws a RuntimeException if the lock is not free within 30 s,
     * and any exception from the steps propagates to the caller after the lock is released.
     */
    suspend fun installPlanData(context: Context, uri: Uri) {
        withContext(Dispatchers.IO) {
            if (lockFileSystemForDataUpdate()) {
                try {

                    val workingDir = getPlanDataDir(context)

                    if (!workingDir.exists()) {
                        workingDir.mkdirs()
                    }

                    updateProgressListener.reportProgress(1, 6)

                    // write uri to update file on cache folder
                    val importedZip = getImportedZipFile(context)

                    updateProgressListener.reportProgress(2, 6)

                    // The archive is fully copied before the working folder is cleared, so a
                    // failing URI read leaves the existing plan data in place.
                    copyUriToFile(context, uri, importedZip)

                    updateProgressListener.reportProgress(3, 6)


                    // start import
                    clearDirectory(workingDir)

                    updateProgressListener.reportProgress(4, 6)

                    unzip(importedZip, workingDir)

                    // The marker is written only after unzip returns without an exception.
                    // Clearing the folder earlier also removed any old marker.
                    updateProgressListener.reportProgress(5, 6)

                    // create finish file in working dir
                    createFinishFile(workingDir)

                    updateProgressListener.reportProgress(6, 6)

                    Log.i("PlanDataImporter", "--- end writing new plan data ---")

                } finally {
                    unlockFileSystem()
                }

            } else {
                throw RuntimeException("File system is locked for plan data update.")
            }
        }
    }

    /**
     * Extracts the contents of the passed [zipFile] to the given [targetDirectory].
     */
    private fun unzip(zipFile: File, targetDirectory: File) {
        // Entries are handled in archive order, and the first entry that points outside the target
        // stops the whole extraction.
        ZipFile(zipFile).use { zip ->
            Log.i("PlanDataImporter", "open zip file ${targetDirectory.path}")
            for (entry in zip.entries()) {
                // reject entries that would end up outside of the target directory
                if (!File(targetDirectory, entry.name).isInside(targetDirectory)) {
                    throw SecurityException("Invalid zip entry: ${entry.name}")
                }
                // Directory entries only create folders; the parentFile mkdirs below also covers
                // archives that list no directory entries.
                if (entry.isDirectory) {
                    File(targetDirectory.absolutePath + File.separator + entry.name).mkdirs()
                    continue
                }
                val file = File(targetDirectory, entry.name)
                file.parentFile?.mkdirs()

                Log.i("PlanDataImporter", "unzipping ${file.path}")

                copyStreamToFile(zip.getInputStream(entry), file)
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. For a target
     * /d/plan, the entry "../x" resolves to /d/x and fails. Appending the separator stops /d/plan2
     * from passing as inside /d/plan.
     */
    private fun File.isInside(directory: File): Boolean {
        val directoryPath = directory.canonicalPath
        val path = canonicalPath
        return path == directoryPath || path.startsWith(directoryPath + File.separator)
    }

}
