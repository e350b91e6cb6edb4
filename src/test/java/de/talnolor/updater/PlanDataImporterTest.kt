/*
 * Drives PlanDataImporter.installPlanData with zip archives written to the cache directory and
 * then checks the plan directory. Before each test, a proxy Config is installed through
 * MainConfig. It makes OFFLINE_PLAN_DIR_NEW the only present key and maps it to "plan", so the
 * importer works in the plan folder of the external files directory. The listener appends every
 * reported done count to progress, so the order of the steps can be checked. One test covers a
 * normal replacement; the other covers an entry that escapes the directory and checks that the
 * update lock is free afterwards.
 */
package de.talnolor.updater

import android.net.Uri
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Proxy
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PlanDataImporterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val progress = mutableListOf<Int>()
    private val importer = PlanDataImporter(object : PlanDataImporter.UpdateProgressListener {
        override suspend fun reportProgress(done: Int, total: Int) {
            progress += done
        }
    })
    private val planDir get() = File(context.getExternalFilesDir(null), "plan")

    @Before
    fun configurePlanDir() {
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                // For every call other than containsKey, args[0] is taken as the key and args[1],
                // the caller's default, is returned for all keys but the plan one.
                method.name == "containsKey" -> args[0] == "OFFLINE_PLAN_DIR_NEW"
                args[0] == "OFFLINE_PLAN_DIR_NEW" -> "plan"
                else -> args[1]
            }
        } as Config)
    }

    private fun zipOf(vararg entries: Pair<String, String>): Uri {
        val zip = File(context.cacheDir, "source.zip")
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            entries.forEach { (name, text) ->
                out.putNextEntry(ZipEntry(name))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
        return Uri.fromFile(zip)
    }

    @Test
    fun importReplacesThePlanAndMarksItFinished() = runBlocking {
        planDir.mkdirs()
        File(planDir, "old.bin").writeText("old")

        importer.installPlanData(context, zipOf("data/plan.bin" to "new"))

        assertEquals("new", File(planDir, "data/plan.bin").readText())
        assertFalse(File(planDir, "old.bin").exists())
        assertTrue(File(planDir, "finish").exists())
        // Six progress reports, with done rising from 1 to 6 in order; the total is not recorded.
        assertEquals(listOf(1, 2, 3, 4, 5, 6), progress)
    }

    @Test
    fun entryOutsideThePlanDirIsRejectedAndTheLockReleased() = runBlocking {
        try {
            importer.installPlanData(context, zipOf("../escaped.bin" to "x"))
            fail("the entry leaves the plan directory")
        } catch (expected: SecurityException) {
        }
        assertFalse(File(planDir, "finish").exists())
        // Getting the lock here shows the failed import released it; unlocking right after leaves
        // it free for other tests.
        assertTrue(PlanDataImporter.lockFileSystemForDataUpdate(100))
        PlanDataImporter.unlockFileSystem()
    }
}
