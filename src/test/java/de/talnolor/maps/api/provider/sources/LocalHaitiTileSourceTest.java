/*
 * Checks that LocalHaitiTileSource takes its maximum zoom from the archive named after its id
 * ("net", so net.zip) in the app's external tiles directory.
 */
package de.talnolor.maps.api.provider.sources;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import de.talnolor.app.TalnolorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalHaitiTileSourceTest {

    @Test
    public void downloadedMapZoomsNoFurtherThanItsArchiveHolds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TalnolorConfig.initialize(context);
        // the archive's directories are grid zoom levels, three above the map's: 3 to 7 is map zoom 0 to 4
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(context.getExternalFilesDir("tiles"), "net.zip")))) {
            // These are five empty directory entries, 3 through 7, and only their names matter;
            // the highest, 7, minus 3 gives the expected 4.
            for (int zoom = 3; zoom <= 7; zoom++) {
                zip.putNextEntry(new ZipEntry(zoom + "/"));
                zip.closeEntry();
            }
        }

        assertEquals(4, new LocalHaitiTileSource(context, 256, "net").getMaximumZoomLevel());
    }
}
