/*
 * Stores tiles as files under the configured cache directory and tracks their total bytes in a
 * static counter. Construction starts a low-priority thread that measures the directory to seed
 * the counter; saves and clears then adjust it by each file's change in length. When the total
 * passes the maximum, a trim thread deletes the oldest-modified files until it falls to the trim
 * size. Tiles older than the configured duration still load but are flagged as expired.
 */
package de.talnolor.haconmap.api.provider.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.api.data.DurationUnit;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.TileSettings;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileTileCache extends BaseTileCache {
    
    /**
     * Static, so shared by all instances; until CacheSizeThread overwrites it with the measured
     * size, it only holds deltas from saves and deletes.
     */
    public static long cacheSize = 0;

    public Context context;
    public final DurationUnit storage;

    public FileTileCache(Context context) {
        this.context = context;
        storage = TileSettings.getCacheDuration();

        new CacheSizeThread().start();
    }

    @Override
    public synchronized void clear() {
        for (final File file : listCacheFiles(TileSettings.getTileCacheDir(context))) {
            // Read before deleting, since a deleted file reports length 0; the counter drops only
            // if the delete succeeded.
            final long length = file.length();
            try {
                if (file.delete()) {
                    cacheSize -= length;
                }
            } catch (SecurityException e) {
                // skip files that may not be deleted
            }
        }
    }

    @Override
    public Drawable loadTile(TileSource tileSource, TileKey key) {
        final File tileFile = new File(TileSettings.getTileCacheDir(context), tileSource.getTilePath(key) + TileSettings.getTileExtension());
        Drawable result = null;

        if (tileFile.exists()) {
            try {
                result = tileSource.getDrawableFromFile(tileFile.getPath());

                final long millis = System.currentTimeMillis();
                // With a 7-day duration, a file modified 8 days ago is older than now minus 7 days
                // and gets marked; one from yesterday does not.
                if (tileFile.lastModified() < millis - storage.getMillis()) {
                    // mark the tile as expired
                    result.setState(new int[]{-1});
                }
            } catch (Exception e) {
                // Any decode or file error counts as a miss.
                result = null;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean saveTile(TileSource tileSource, TileKey key, InputStream imageStream) {
        final File tileFile = new File(TileSettings.getTileCacheDir(context), tileSource.getTilePath(key) + TileSettings.getTileExtension());
        final File dir = tileFile.getParentFile();


        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        // Length of a previous file for this key, 0 if none, so an overwrite changes the counter
        // by the difference: replacing a 20 KB tile with 25 KB adds 5 KB.
        final long oldLength = tileFile.length();
        BufferedOutputStream bufferedOutputStream = null;

        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tileFile.getPath()), 8192);
            long size = StreamUtils.copyToStream(imageStream, bufferedOutputStream);

            cacheSize += size - oldLength;

            if (cacheSize > getMaxFileCacheSize()) {
                // trimToSize is synchronized on this object, so the new thread waits until this
                // save returns.
                new TrimThread().start();
            }

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.closeStream(bufferedOutputStream);
        }
    }

    /**
     * Recursively sums file lengths; a directory whose listFiles returns null adds 0.
     */
    public final long directorySize(File directory) {
        long length = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    length += file.length();
                } else if (file.isDirectory()) {
                    length += directorySize(file);
                }
            }
        }
        return length;
    }

    public final synchronized void trimToSize() {
        synchronized (TileSettings.getTileCacheDir(context)) {
            // Trimming runs only above the trim size and stops once it is reached; with the
            // defaults, a 110 MiB cache is cut back to about 25 MiB.
            if (cacheSize > getTrimFileCacheSize()) {
                File[] files = listCacheFiles(TileSettings.getTileCacheDir(context)).toArray(new File[0]);
                FileEntry[] entries = new FileEntry[files.length];

                for (int i=0; i<files.length; i++) {
                    entries[i] = new FileEntry(files[i]);
                }

                // FileEntry orders by modification time ascending, so the oldest files are deleted
                // first.
                Arrays.sort(entries);

                for (FileEntry entry : entries) {
                    if (cacheSize > getTrimFileCacheSize()) {
                        final long length = entry.file.length();
                        if (entry.file.delete()) {
                            cacheSize -= length;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the regular files of the whole tree; directories themselves are not included.
     */
    public final List<File> listCacheFiles(File directory) {
        List<File> result = new ArrayList<>();

        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                } else if (file.isDirectory()) {
                    result.addAll(listCacheFiles(file));
                }
            }
        }

        return result;
    }

    public class FileEntry implements Comparable<FileEntry> {
        public long lastModified;
        public File file;

        public FileEntry(File file) {
            this.file = file;
            lastModified = file.lastModified();
        }

        @Override
        public int compareTo(FileEntry another) {
            if (lastModified < another.lastModified) {
                return -1;
            } else if (lastModified == another.lastModified) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public class TrimThread extends Thread {
        public TrimThread() {
            super();
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            trimToSize();
        }
    }

    public class CacheSizeThread extends Thread {
        public CacheSizeThread() {
            super();

            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            // Holding this cache's monitor keeps saveTile, clear and trimToSize from updating the
            // counter while the measured total is being assigned.
            synchronized (FileTileCache.this) {
                cacheSize = directorySize(TileSettings.getTileCacheDir(context));
                if (cacheSize > getMaxFileCacheSize()) {
                    new TrimThread().start();
                }
            }
        }
    }
}
