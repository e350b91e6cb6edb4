/*
 * Robolectric tests of NetworkViewHolder, each created by a NetworkListAdapter(context, null,
 * false) against a FrameLayout parent with view type 0. updateDownloadState takes a map and a
 * progress value, where null is idle and a number is the percent downloaded. bindNetwork is called
 * twice on one holder to show that a second map replaces what the first one set. Each test gives
 * its maps a fresh temporary directory as externalDirPath.
 */
package de.talnolor.maps.adapter

import android.view.View
import android.widget.FrameLayout
import de.talnolor.data.maps.NetworkMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class NetworkListAdapterTest {

    @Test
    fun rowShowsDownloadOfferThenProgressWithCancel() {
        val context = RuntimeEnvironment.getApplication()
        val dir: File = Files.createTempDirectory("netmaps").toFile()
        // A zipSize of 5 * 1024 * 1024 = 5242880 bytes is expected as "5.0 MB", so the size is
        // divided by 1024 twice.
        val map = NetworkMap(hash = "m1", externalDirPath = dir, useRetina = false, description = "Rail network",
            zipSize = 5 * 1024 * 1024, zipUri = "https://maps.invalid/rail.zip", uri = "https://maps.invalid/rail")
        val adapter = NetworkListAdapter(context, null, false)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0) as NetworkListAdapter.NetworkViewHolder

        // Null progress: the row offers the download with its size and hides the cancel button.
        holder.updateDownloadState(map, null)
        assertEquals("Download (5.0 MB)", holder.stateView.text.toString())
        assertEquals(View.GONE, holder.cancelButton.visibility)

        // A progress of 40 appears in both the text and the progress bar, and cancel becomes
        // visible.
        holder.updateDownloadState(map, 40)
        assertEquals("Downloading… 40 %", holder.stateView.text.toString())
        assertEquals(40, holder.progressBar.progress)
        assertEquals(View.VISIBLE, holder.cancelButton.visibility)
    }

    @Test
    fun recycledRowShowsTheNextMapsAuthor() {
        val context = RuntimeEnvironment.getApplication()
        val dir: File = Files.createTempDirectory("netmaps").toFile()
        val adapter = NetworkListAdapter(context, null, false)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0) as NetworkListAdapter.NetworkViewHolder

        // A map without a creator hides the author view.
        holder.bindNetwork(holder, NetworkMap(hash = "m1", externalDirPath = dir, description = "Rail network"), null)
        assertEquals(View.GONE, holder.authorView.visibility)

        // The same holder is rebound with a creator: the author text reads "By City transport" and
        // is shown again.
        holder.bindNetwork(holder, NetworkMap(hash = "m2", externalDirPath = dir, description = "Bus network", creator = "City transport"), null)
        assertEquals("By City transport", holder.authorView.text.toString())
        assertEquals(View.VISIBLE, holder.authorView.visibility)
    }

    @Test
    fun recycledRowShowsNoSizeForAMapWithoutDownload() {
        val context = RuntimeEnvironment.getApplication()
        val dir: File = Files.createTempDirectory("netmaps").toFile()
        val holder = NetworkListAdapter(context, null, false).onCreateViewHolder(FrameLayout(context), 0) as NetworkListAdapter.NetworkViewHolder

        holder.bindNetwork(holder, NetworkMap(hash = "m1", externalDirPath = dir, useRetina = false, description = "Rail network",
            zipSize = 5 * 1024 * 1024, zipUri = "https://maps.invalid/rail.zip"), null)
        // The second map has no zipUri or zipSize, so the state text must be empty rather than the
        // first map's "Download (5.0 MB)".
        holder.bindNetwork(holder, NetworkMap(hash = "m2", externalDirPath = dir, description = "Bus network"), null)
        assertEquals("", holder.stateView.text.toString())
    }

    @Test
    fun rowOffersDownloadOfMapWhoseZipNameHasNoExtension() {
        val context = RuntimeEnvironment.getApplication()
        val dir: File = Files.createTempDirectory("netmaps").toFile()
        // The zipUri's last segment has no file extension, and hash and description keep their
        // defaults; the size offer is still expected.
        val map = NetworkMap(externalDirPath = dir, useRetina = false, zipSize = 5 * 1024 * 1024, zipUri = "https://maps.invalid/rail")
        val holder = NetworkListAdapter(context, null, false).onCreateViewHolder(FrameLayout(context), 0) as NetworkListAdapter.NetworkViewHolder

        holder.updateDownloadState(map, null)
        assertEquals("Download (5.0 MB)", holder.stateView.text.toString())
    }
}
