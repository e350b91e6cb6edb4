/*
 * Stores tiles as files under the tile base path, one per source-relative tile name, and keeps a
 * size total shared by all instances under the class lock. A scan thread started by the
 * constructor sets that total from the whole directory tree. Each save adds the bytes it wrote,
 * and once the total passes the maximum a low-priority thread deletes the oldest files until the
 * total is at or below the trim size. Reads return files past the caching age as well, marked with
 * a state flag.
 */
package de.talnolor.maps.api.provider.cache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.data.TileCachingAge;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.TileApiSettings;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileWriterCache extends FilesystemCache {
    /**
     * Static, so every instance adds to and trims against one total; changes happen inside
     * synchronized (FileWriterCache.class).
     */
    private static long cacheSize;
    private final TileCachingAge cachingAge;
    private Context appContext;

    public FileWriterCache(Context talnolorContext) {

        appContext = talnolorContext;
        // Read once here, so a later change to the setting does not affect this instance.
        cachingAge = TileApiSettings.getTileCachingAge();

        new SizeScanThread().start();
    }

    @Override
    public synchronized boolean saveFile(final TileSource tileSource, final Tile tile, final InputStream inputStream) {
        File targetLocation = new File(TileApiSettings.getTilePathBase(appContext),
                tileSource.getTileRelativeFilename(tile) + TileApiSettings.getTilePathExtension());
        File filePath = targetLocation.getParentFile();

        // Missing parent directories are created; if that fails, nothing is written and false is
        // returned.
        if (filePath.exists() || filePath.mkdirs()) {
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(targetLocation.getPath()), 8192);
                synchronized (FileWriterCache.class) {
                    // Bytes copied are added to the shared total. Crossing the maximum (100 MiB by
                    // default) starts an asynchronous trim, so the save does not wait for
                    // deletions.
                    cacheSize += StreamUtils.copyToStream(inputStream, outputStream);

                    if (cacheSize > getMaxCacheSize()) {
                        new TrimCacheThread().start();
                    }
                }

                return true;
            } catch (IOException exception) {
                Log.e("FileWriterCache", "@saveFile: " + exception.getMessage());
            } finally {
                StreamUtils.closeStream(outputStream);
            }
        }

        return false;
    }

    @Override
    public Drawable get(TileSource tileSource, Tile nextTile) {
        File file = new File(TileApiSettings.getTilePathBase(appContext),
                tileSource.getTileRelativeFilename(nextTile) + TileApiSettings.getTilePathExtension());

        if (file.exists()) {
            try {
                BitmapDrawable tile = tileSource.getDrawable(file.getPath());

                // Find out whether this tile is older than the maximum cache value. When a tile is estimated
                // to be outdated, the tile will still be used but marked as outdated.

                long now = System.currentTimeMillis();
                // A file older than the caching age is still returned, but its drawable state is
                // set to {-1} to mark it as old.
                if (file.lastModified() < now - cachingAge.value()) {
                    tile.setState(new int[] { -1 });
                }

                return tile;
            } catch (Exception e) {
                // Any read or decode error is logged and ends in the null return below, so a
                // damaged file looks like a cache miss.
                Log.d("TileFilesystemModule", "@TileLoader.loadTile: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Recursive sum of file lengths under path; listFiles returns null for a missing or unreadable
     * directory, which counts as 0.
     */
    private long calculateSize(File path) {
        long sum = 0;
        File[] files = path.listFiles();
        if (files != null) {
            for (File entry : files) {
                if (entry.isFile()) {
                    sum += entry.length();
                } else if (entry.isDirectory()) {
                    sum += calculateSize(entry);
                }
            }
        }

        return sum;
    }

    /**
     * Same walk as calculateSize, but gathering the files themselves so they can be sorted by age.
     */
    private List<File> collectFiles(File path) {
        List<File> files = new ArrayList<>();
        File[] allFiles = path.listFiles();
        if (allFiles != null) {
            for (File entry : allFiles) {
                if (entry.isFile()) {
                    files.add(entry);
                } else if (entry.isDirectory()) {
                    files.addAll(collectFiles(entry));
                }
            }
        }

        return files;
    }

    private synchronized void trimCache() {
        synchronized (TileApiSettings.getTilePathBase(appContext)) {
        synchronized (FileWriterCache.class) {
            // The check is repeated under the locks, because another trim may already have brought
            // the total down.
            if (cacheSize > getTrimCacheSize()) {
                List<File> result = collectFiles(TileApiSettings.getTilePathBase(appContext));
                File[] files = result.toArray(new File[result.size()]);

                // lastModified is read once per file when its entry is built, so the sort compares
                // fixed values.
                FileEntry[] sortedFiles = new FileEntry[files.length];
                for (int i = 0; i < files.length; ++i) {
                    sortedFiles[i] = new FileEntry(files[i]);
                }
                // Sorted oldest first, so the least recently written files are deleted first.
                Arrays.sort(sortedFiles);

                for (FileEntry file : sortedFiles) {
                    // Deletion stops at the trim size, not the maximum: with the defaults, a total
                    // just above 100 MiB is cut to 25 MiB or less.
                    if (cacheSize <= getTrimCacheSize()) {
                        return;
                    }

                    long size = file.file.length();
                    // Only a successful delete lowers the total, so files that cannot be removed
                    // still count toward the size.
                    if (file.file.delete()) {
                        cacheSize -= size;
                    }
                }
            }
        }
        }
    }

    class TrimCacheThread extends Thread {
        public TrimCacheThread() {
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override public void run() {
            trimCache();
        }
    }

    class SizeScanThread extends Thread {
        public SizeScanThread() {
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override public void run() {
            synchronized (FileWriterCache.class) {
                // Overwrites the total with the measured size of the directory and trims right
                // away if it is already over the maximum.
                cacheSize = calculateSize(TileApiSettings.getTilePathBase(appContext));

                if (cacheSize > getMaxCacheSize()) {
                    new TrimCacheThread().start();
                }
            }
        }
    }

    class FileEntry implements Comparable {
        private File file;
        private long lastModified;

        public FileEntry(File file) {
            this.file = file;
            lastModified = file.lastModified();
        }

        public int compareByAge(@NonNull FileEntry o) {
            // Ascending by last-modified time; equal times compare as 0.
            return (lastModified < o.lastModified ? -1 : (lastModified == o.lastModified ? 0 : 1));
        }

        @Override public int compareTo(@NonNull Object o) {
            return compareByAge((FileEntry) o);
        }
    }
}
