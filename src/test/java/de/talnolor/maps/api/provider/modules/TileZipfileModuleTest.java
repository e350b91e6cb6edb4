/*
 * Checks that TileZipfileModule's loader reads tiles straight from a zip archive. A plain archive
 * holds the PNG under its tile path. An encrypted one holds AES-encrypted bytes under the MD5 of
 * that path, and yields a drawable only while the tile archive key is configured.
 * useTileArchiveKey sets up a MainConfig over a proxied Config, and the test relies on that
 * setting reaching the loads that follow, so it switches the key before each load. archive writes
 * a one-entry zip into a temporary folder, and loadTile wraps that file in a module whose source
 * reports the given encryption flag, then asks the loader for one tile.
 */
package de.talnolor.maps.api.provider.modules;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.Config;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.utils.EncryptionUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TileZipfileModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void plainArchiveTilesShowAndEncryptedOnesOnlyWithTheDeploymentsKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TalnolorConfig.initialize(context);
        // An 8x8 image of default black pixels, written as PNG, gives real image bytes the loader
        // can decode; the picture itself does not matter.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        useTileArchiveKey(null);
        // The entry path carries the same three numbers, in the same order, as the Tile built in
        // loadTile, and ends in the source's ".png" extension.
        File plain = archive("5/17/12.png", png.toByteArray());
        assertNotNull(loadTile(context, plain, false));

        // The key is in place both while encryptAES runs and while the tile is read back.
        useTileArchiveKey("0123456789abcdef");
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        EncryptionUtils.encryptAES(new ByteArrayInputStream(png.toByteArray()), encrypted);
        // An encrypted archive is looked up by the MD5 of the tile path, so the entry name is
        // hashed rather than plain.
        File encryptedArchive = archive(EncryptionUtils.md5("5/17/12.png"), encrypted.toByteArray());
        assertNotNull(loadTile(context, encryptedArchive, true));

        // the app ships without the key: an encrypted archive's tiles aren't shown
        useTileArchiveKey(null);
        // This uses the same archive and flag as the load just above, so the null result comes
        // from the missing key alone.
        assertNull(loadTile(context, encryptedArchive, true));
    }

    /**
     * A null result means the loader found no usable tile; the callback is never needed because
     * ZipTileLoader.loadTile hands the drawable back directly.
     */
    private BitmapDrawable loadTile(Context context, File archive, boolean encrypted) {
        // Tiles come only from the archive, so both URL methods return null; isEncrypted is the
        // only answer the test varies.
        TileSource source = new TileSource(context, "net", 0, 18, 256, ".png") {
            @Override
            public String getBaseUrl() {
                return null;
            }

            @Override
            public String getTileURLString(Tile tile) {
                return null;
            }

            @Override
            public boolean isEncrypted() {
                return encrypted;
            }
        };
        TileProviderCallback callback = new TileProviderCallback() {
            @Override
            public void requestCompleted(Tile tile, BitmapDrawable tileDrawable) {
            }

            @Override
            public void requestFailed(Tile tile, TileProviderModule caller) {
            }
        };
        TileZipfileModule module = new TileZipfileModule(context, source, callback, archive.getAbsolutePath());
        return ((TileZipfileModule.ZipTileLoader) module.getTileLoader()).loadTile(new Tile("", 5, 17, 12));
    }

    /**
     * Closing the ZipOutputStream at the end of the try writes the central directory, so the file
     * is a complete archive before the module opens it.
     */
    private File archive(String entryName, byte[] content) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content);
            zip.closeEntry();
        }
        return file;
    }

    /**
     * Every Config call answers with its second argument, the caller's default. The exception is
     * MAP_TILE_ARCHIVE_KEY with a non-null key: there containsKey returns true and getString
     * returns the key. A null key therefore makes the archive key look unset.
     */
    private static void useTileArchiveKey(String key) {
        new MainConfig((Config) Proxy.newProxyInstance(Config.class.getClassLoader(), new Class<?>[]{Config.class}, (proxy, method, args) -> {
            boolean isKey = key != null && "MAP_TILE_ARCHIVE_KEY".equals(args[0]);
            if (method.getName().equals("containsKey")) {
                return isKey;
            }
            return method.getName().equals("getString") && isKey ? key : args[1];
        }));
    }
}
