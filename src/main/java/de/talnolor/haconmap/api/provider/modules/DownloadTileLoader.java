/*
 * Loads tiles over HTTP on a pool sized by the download thread setting. Each task asks the source
 * for the tile URL, opens a connection through openConnection, copies the whole response into
 * memory and lets the source decode it. A missing source, no network, an empty URL or any failure
 * gives null, which the shared run loop reports as a failed tile. An UnknownHostException is
 * passed up instead, so the run loop can clear all pending tiles.
 */
package de.talnolor.haconmap.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.TileProviderListener;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.TileSettings;
import de.talnolor.net.UrlBuilder;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class DownloadTileLoader extends TileLoader {

    public DownloadTileLoader(Context context, TileSource tileSource, TileProviderListener listener) {
        super(context, TileSettings.getDownloadThreads(), listener, tileSource);
    }

    @Override
    public Runnable createTask() {
        return new DownloadTileTask(context);
    }

    /**
     * Each connect attempt and each blocking read gives up after 10000 ms. The cast assumes an
     * HTTP connection, and a malformed URL is rethrown unchecked; loadTile's general catch turns
     * both into a null tile.
     */
    public HttpURLConnection openConnection(String sURL) throws IOException {

        try {

            URLConnection connection = UrlBuilder.openConnection2(context, sURL);

            ((HttpURLConnection) connection).setConnectTimeout(10000);
            ((HttpURLConnection) connection).setReadTimeout(10000);
            return ((HttpURLConnection) connection);

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public class DownloadTileTask extends TileLoadTask {

        public DownloadTileTask(Context context) {
            super(context);
        }

        @Override
        public BitmapDrawable loadTile(TileKey pTileKey) throws UnknownHostException {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            if (getTileSource() == null) {
                return null;
            }

            // Checked before the URL is built, so with no network no connection is attempted and
            // the tile simply fails.
            if (!AppUtils.isNetworkAvailable(context)) {
                return null;
            }

            try {

                String url = getTileSource().getTileUrl(pTileKey);

                if (TextUtils.isEmpty(url)) {
                    return null;
                }

                inputStream = openConnection(url).getInputStream();

                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                outputStream = new BufferedOutputStream(byteArrayOS, 8 * 1024);
                StreamUtils.copyToStream(inputStream, outputStream);
                // Flush before toByteArray because up to 8192 bytes can still sit in the buffer;
                // without it the tail of the tile would be missing from the decoded bytes.
                outputStream.flush();
                ByteArrayInputStream tileIn = new ByteArrayInputStream(byteArrayOS.toByteArray());
                return getTileSource().getDrawableFromStream(tileIn);

            } catch (UnknownHostException e) {
                throw e; //throw it because it's a fatal exception
            } catch (final Exception e) {
                // the tile could not be downloaded, no drawable is returned
            } finally {
                StreamUtils.closeStream(inputStream);
                StreamUtils.closeStream(outputStream);
            }
            return null;
        }

    }
}
