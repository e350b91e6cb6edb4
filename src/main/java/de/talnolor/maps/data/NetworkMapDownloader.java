/*
 * Builds a zip archive of every tile of one tile source across a zoom range, on its own thread.
 * run reads each tile from the local tile cache when a file is there and otherwise fetches it over
 * the network. It writes each tile as one deflated zip entry, hashing the entry name and
 * AES-encrypting the bytes when the source is encrypted. A non-null callback hears once:
 * onLoadingError when storage is unmounted, the archive already exists or any step throws, and
 * onLoadingComplete after the last entry is written and the streams are closed.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.os.Environment;
import androidx.annotation.NonNull;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.sources.LocalHaitiTileSource;
import de.talnolor.maps.api.utils.TileApiSettings;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloads all tiles of a tile source for a range of zoom levels and bundles them in a zip file. <br>
 * If the zip already exists or the external storage can't be accessed the tile
 * download stops.
 */

public class NetworkMapDownloader extends Thread {

    private Context context;
    private LocalHaitiTileSource tileSource;
    private LoadDataCallback callback;
    /**
     * Zoom bounds are inclusive; a minZoom greater than maxZoom writes an empty archive and still
     * reports completion.
     */
    private int maxZoom;
    private int minZoom;

    public NetworkMapDownloader(@NonNull Context context, @NonNull LocalHaitiTileSource tileSource, int minZoom, int maxZoom, LoadDataCallback callback) {
        this.context = context;
        this.tileSource = tileSource;
        this.callback = callback;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;

    }

    /**
     * Derives the zip entry name from the source's relative tile path by deleting every occurrence
     * of the source name and then one leading separator; if the path were "src/3/2/5" for a source
     * named "src", it becomes "/3/2/5" and then "3/2/5".
     */
    private String getRelativeFilename(Tile tile) {
        String relative = tileSource.getTileRelativeFilename(tile);
        relative = relative.replace(tileSource.getName(), "");
        if (relative.startsWith(File.separator)) {
            relative = relative.replaceFirst(File.separator, "");
        }

        return relative;
    }

    @Override
    public void run() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (callback != null) {
                callback.onLoadingError(new ErrorInfo(ErrorInfo.ErrorCode.REQUEST_UNSUPPORTED, null));
            }

            return;
        }

        File zipFile = new File(tileSource.getZipFilePath());
        ZipOutputStream outputStream = null;
        BufferedInputStream is = null;

        try {
            // Missing parent folders are created before the existence check, so createNewFile and
            // the output stream can open the file.
            zipFile.getParentFile().mkdirs();
            if (zipFile.exists()) {
                if (callback != null) {
                    callback.onLoadingError(new ErrorInfo(ErrorInfo.ErrorCode.REQUEST_UNSUPPORTED, null));
                }
                return;
            }

            zipFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(zipFile);
            outputStream = new ZipOutputStream(new BufferedOutputStream(fos));
            outputStream.setMethod(ZipOutputStream.DEFLATED);
            outputStream.setLevel(Deflater.BEST_COMPRESSION);

            for (int zoom = minZoom; zoom <= maxZoom; zoom++) {
                // Each zoom level is a square grid of 2^zoom by 2^zoom tiles, so zoom 3 gives 8 ×
                // 8 = 64 entries and the count grows fourfold with each level.
                int maxIndex = (1 << zoom);
                for (int ix = 0; ix < maxIndex; ix++) {
                    for (int iy = 0; iy < maxIndex; iy++) {
                        Tile tile = new Tile(tileSource.getName(), zoom, ix, iy);
                        String path = new File(
                                TileApiSettings.getTilePathBase(context),
                                tileSource.getTileRelativeFilename(tile) + TileApiSettings.getTilePathExtension()).getPath();

                        File tileFile = new File(path);
                        // A tile already cached under the base path, the source-relative filename
                        // and the extension is read from disk instead of downloaded.
                        if (tileFile.exists()) {
                            is = new BufferedInputStream(new FileInputStream(tileFile), 2048);
                        } else {
                            URLConnection urlc = UrlFactory.openConnection(context, tileSource.getTileURLString(tile));
                            is = new BufferedInputStream(urlc.getInputStream(), 2048);
                        }

                        String filename = getRelativeFilename(tile);

                        // For encrypted sources the entry is named by the MD5 of the relative name
                        // instead of the name itself.
                        if (tileSource.isEncrypted()) {
                            filename = EncryptionUtils.md5(filename);
                        }

                        ZipEntry entry = new ZipEntry(filename);
                        entry.setMethod(ZipEntry.DEFLATED);
                        outputStream.putNextEntry(entry);
                        if (tileSource.isEncrypted()) {
                            EncryptionUtils.encryptAES(is, outputStream);
                        } else {
                            StreamUtils.copyToStream(is, outputStream);
                        }
                        // Each tile's stream is closed right after its entry; the finally block
                        // closes the last stream again, which covers an exception thrown
                        // mid-entry.
                        outputStream.closeEntry();

                        StreamUtils.closeStream(is);
                    }
                }
            }
        } catch (Exception ex) {
            // The partly written archive is deleted so a later run does not stop at the existence
            // check.
            zipFile.delete();

            if (callback != null) {
                callback.onLoadingError(new ErrorInfo(ErrorInfo.ErrorCode.UNKNOWN, null));
            }
            return;
        } finally {
            StreamUtils.closeStream(is);
            StreamUtils.closeStream(outputStream);
        }

        // Reached only when every tile was written; finally has already closed the zip, so the
        // archive is complete.
        if (callback != null) {
            callback.onLoadingComplete();
        }
    }
}
