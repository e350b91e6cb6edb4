/*
 * Serves map tiles out of a local zip archive: each loader the module hands out finds a tile's
 * entry, copies or AES-decrypts its bytes into memory, and asks the tile source to decode them
 * into a drawable. The archive path comes from the source's extras, or else from the offline
 * settings for the source name. The path is stored so a loader can reopen the archive lazily. All
 * loader threads share one open ZipFile, and opening or replacing it happens under the module's
 * monitor. A tile that cannot be found or read yields null.
 */
package de.talnolor.maps.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.TileApiSettings;
import de.talnolor.maps.data.OfflineSettings;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TileZipfileModule extends TileProviderModule {

    /**
     * Shared by the loader threads; volatile so they see a reopened or closed archive without
     * locking, while changes go through the synchronized openZipFile.
     */
    private volatile ZipFile zipFile = null;

    /**
     * Path last requested for this module, kept so loadTile can retry the open when zipFile is
     * null.
     */
    private String archivePath = null;


    public TileZipfileModule(Context context, TileSource tileSource, TileProviderCallback callback,
                             String archivePath) {
        // The number of loading threads comes from the global unzip-thread setting.
        super(context, TileApiSettings.getNumberOfTileUnzipThreads(), callback, tileSource);

        this.archivePath = archivePath;

        // A null path falls back to the offline settings path for the source name; openArchive
        // then stores whichever path was chosen.
        if (archivePath == null) {
            archivePath = OfflineSettings.getInstance().getArchivePath(tileSource.getName(), this.context);
        }
        openArchive(archivePath);
    }

    public TileZipfileModule(Context context, @NonNull TileSource tileSource, @NonNull TileProviderCallback callback) {
        // Uses the source's extras as the archive path, such as the zip path a
        // LocalHaitiTileSource reports.
        this(context, tileSource, callback, tileSource.getExtras());
    }

    @Override
    protected Runnable getTileLoader() {
        // Each call yields a new loader that reads from this module's shared archive.
        return new ZipTileLoader(context);
    }

    @Override
    public void setTileSource(TileSource tileSource) {
        super.setTileSource(tileSource);
        this.archivePath = tileSource.getExtras();
        // Reopens the archive for the new source, with the same extras-then-settings fallback as
        // the constructor; openZipFile closes the old archive first.
        openArchive(tileSource.getExtras() != null ? tileSource.getExtras() :
                OfflineSettings.getInstance().getArchivePath(tileSource.getName(), context));
    }

    private void openArchive(String archivePath) {
        this.archivePath = archivePath;
        openZipFile(archivePath);
    }

    /**
     * Returns true only for a non-empty path that names an existing regular file which opened as a
     * zip. Any previously open archive is closed first. Every failure is swallowed and yields
     * false, leaving zipFile null.
     */
    private synchronized boolean openZipFile(String path) {
        boolean result = false;
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                Log.d("TileZipfileModule", e.getMessage());
            }
            zipFile = null;
        }
        try {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists() && f.isFile()) {
                    zipFile = new ZipFile(f);
                    result = true;
                }
            }
        } catch (IOException e) {
            Log.d("TileZipfileModule", e.getMessage());
        } catch (Exception e) {
        }

        return result;
    }

    class ZipTileLoader extends TileLoader {

        public ZipTileLoader(Context context) {
            super(context);
        }

        /**
         * Turns the source's relative filename into the entry name inside the archive by removing
         * every occurrence of the source name and then a leading separator, so "name/5/17/12.png"
         * becomes "5/17/12.png".
         */
        private String reportFailedTile(Tile tile) {
            String failedTile = getTileSource().getTileRelativeFilename(tile);
            failedTile = failedTile.replace(getTileSource().getName(), "");
            if (failedTile.startsWith(File.separator)) {
                failedTile = failedTile.replaceFirst(File.separator, "");
            }
            return failedTile;
        }

        @Override
        protected BitmapDrawable loadTile(Tile tile) {
            BitmapDrawable bmp = null;
            TileSource tileSource = getTileSource();
            InputStream zipInputStream = null;

            // With no open archive and no path to open, this gives up before taking the lock.
            if (tileSource == null ||
                    (zipFile == null && TextUtils.isEmpty(archivePath))) {
                return null;
            }

            // Locks the same monitor as openZipFile, so only one thread at a time tries to reopen
            // an archive that an earlier open left closed.
            synchronized (TileZipfileModule.this) {
                if (zipFile == null && !TextUtils.isEmpty(archivePath)) {
                    if (!openZipFile(archivePath)) {
                        return null;
                    }
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream aesBufferedOStream = null;

            try {
                String tileRelativeFilename = reportFailedTile(tile);
                // Encrypted archives store each entry under the MD5 of its plain name.
                String filenameInArchive = (getTileSource().isEncrypted() ?
                        EncryptionUtils.md5(tileRelativeFilename) : tileRelativeFilename);
                ZipEntry file = zipFile.getEntry(filenameInArchive);
                if (file == null) {
                    return null;
                }

                zipInputStream = zipFile.getInputStream(file);
                if (getTileSource().isEncrypted()) {
                    // The whole tile is buffered in memory, decrypted or copied, and then decoded
                    // from a byte array rather than from the zip stream.
                    aesBufferedOStream = new BufferedOutputStream(baos, 8192);
                    EncryptionUtils.decryptAES(zipInputStream, aesBufferedOStream);
                } else {
                    StreamUtils.copyToStream(zipInputStream, baos);
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                bmp = getTileSource().getDrawable(bais);
            } catch (Exception ex) {
                Log.d("TileZipfileModule", "@TileLoader.loadTile: " + ex.getMessage());

            } finally {
                // The finally block runs on every exit, including the early return for a missing
                // entry.
                StreamUtils.closeStream(zipInputStream);
                StreamUtils.closeStream(aesBufferedOStream);
                StreamUtils.closeStream(baos);
            }
            return bmp;
        }
    }
}
