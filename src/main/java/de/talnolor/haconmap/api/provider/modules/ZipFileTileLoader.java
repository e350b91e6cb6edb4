/*
 * Reads tiles from the entries of a zip archive opened from a configured path, on a pool sized by
 * the zip thread setting. The path comes from the source's offline URL or, failing that, from the
 * offline lookup by the last name part of the provider id. setZipPath closes any open archive and
 * opens the new one, leaving zipFile null if that fails. Tasks reopen the archive lazily when only
 * the path is known, and they map each tile key to an entry name relative to the provider folder.
 */
package de.talnolor.haconmap.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.TileProviderListener;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.TileSettings;
import de.talnolor.maps.data.OfflineSupportManager;
import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileTileLoader extends TileLoader {

    public ZipFile zipFile;
    public String zipPath;

    /**
     * Reads the offline URL from the source, so a null source throws here; the factory turns that
     * into a null loader.
     */
    public ZipFileTileLoader(Context pContext, TileSource pTileSource, TileProviderListener pProvider) {
        this(pContext, pTileSource, pProvider, pTileSource.getOfflineUrl());
    }

    public ZipFileTileLoader(Context pContext, TileSource pTileSource, TileProviderListener pProvider, String pZipPath) {
        super(pContext, TileSettings.getZipThreads(), pProvider, pTileSource);
        this.zipFile = null;
        this.zipPath = null;

        if (pZipPath == null) {
            pZipPath = OfflineSupportManager.getInstance().getOfflinePath(new File(pTileSource.getProviderId()).getName(), pContext);
        }

        setZipPath(pZipPath);
    }

    @Override
    public Runnable createTask() {
        return new ZipFileTileTask(context);
    }

    @Override
    public void setTileSource(TileSource tileSource) {
        super.setTileSource(tileSource);
        // Without an offline URL, the last name part of the provider id is used for the lookup.
        setZipPath(tileSource.getOfflineUrl() != null ?
                tileSource.getOfflineUrl() :
                OfflineSupportManager.getInstance().getOfflinePath(new File(tileSource.getProviderId()).getName(), context));
    }

    /**
     * Succeeds only for an existing regular file that ZipFile can open. On failure it returns
     * false and zipFile keeps its previous value.
     */
    public final boolean openZipFile(String pZipPath) {
        boolean retVal = false;

        if (!TextUtils.isEmpty(pZipPath)) {
            File file = new File(pZipPath);
            if (file.exists() && file.isFile()) {
                try {
                    zipFile = new ZipFile(file);
                    retVal = true;
                } catch (IOException e) {
                    // the zip file could not be opened
                } catch (Exception pE) {
                    // the zip file could not be opened
                }

            }
        }
        return retVal;
    }

    /**
     * Synchronized on the loader, the same monitor tasks use when reopening, so a task cannot
     * reopen the archive while it is being swapped. A close failure is ignored, and the old handle
     * is dropped anyway.
     */
    public final synchronized void setZipPath(String pZipPath) {
        zipPath = pZipPath;
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                // the previous zip file could not be closed
            }
            zipFile = null;
        }
        openZipFile(pZipPath);
    }

    public class ZipFileTileTask extends TileLoadTask {

        public ZipFileTileTask(Context pContext) {
            super(pContext);
        }

        @Override
        public BitmapDrawable loadTile(TileKey pTileKey) {

            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            BitmapDrawable drawable = null;

            if (getTileSource() == null || (zipFile == null && TextUtils.isEmpty(zipPath))) {
                return null;
            }

            synchronized (ZipFileTileLoader.this) {
                // Checked again under the lock, so two tasks that both saw a null archive open it
                // only once.
                if (zipFile == null && !TextUtils.isEmpty(zipPath)) {
                    if (!openZipFile(zipPath)) {
                        return null;
                    }
                }
            }

            outputStream = new ByteArrayOutputStream();

            String entryName = getEntryName(pTileKey);

            try {

                ZipEntry entry = zipFile.getEntry(entryName);
                // A missing entry is not an error: drawable stays null and the run loop reports
                // the tile as failed.
                if (entry != null) {
                    inputStream = zipFile.getInputStream(entry);
                    StreamUtils.copyToStream(inputStream, outputStream);
                    ByteArrayInputStream tileIn = new ByteArrayInputStream(outputStream.toByteArray());
                    drawable = getTileSource().getDrawableFromStream(tileIn);
                }

            } catch (final Exception e) {
                // the tile could not be read from the zip file, no drawable is returned
            } finally {
                StreamUtils.closeStream(inputStream);
                StreamUtils.closeStream(outputStream);
            }
            return drawable;
        }

        // path of the tile inside the zip file, relative to the provider folder
        public final String getEntryName(TileKey pTileKey) {
            // Removes every occurrence of the provider id, then one leading separator. Example: id
            // abc and tile path abc/1/2/3 give /1/2/3, then 1/2/3.
            String entryName = getTileSource().getTilePath(pTileKey).replace(getTileSource().getProviderId(), "");
            final String fileSeparator = File.separator;
            return entryName.startsWith(fileSeparator) ? entryName.replaceFirst(fileSeparator, "") : entryName;
        }
    }
}
