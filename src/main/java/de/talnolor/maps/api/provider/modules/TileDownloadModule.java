/*
 * Fetches tile images over HTTP on a pool sized by the download thread setting. Each loader checks
 * for an available network, asks the tile source for the tile URL, buffers the whole response in
 * memory and lets the tile source decode it. A null result is reported as a failed tile by the
 * base loader, while an unknown host is passed up so the base loader empties its queues.
 */
package de.talnolor.maps.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.TileApiSettings;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * tile provider that delegates the request to a web server instance.
 *
 */
public class TileDownloadModule extends TileProviderModule {

	public TileDownloadModule(Context context, @NonNull TileSource tileSource, @NonNull TileProviderCallback callback) {
		super(context, TileApiSettings.getNumberOfTileDownloadThreads(), callback, tileSource);
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileDownloadLoader(context);
	}

    /**
     * Opens the connection with the shared 10 second connect and read timeouts; a malformed URL is
     * rethrown unchecked, which the general catch in loadTile logs and turns into a null tile.
     */
    HttpURLConnection openConnection(String urlString) throws IOException {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) UrlFactory.openConnection(context, urlString);
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);

			return urlConnection;
		} catch (MalformedURLException urlException) {
			throw new RuntimeException(urlException);
		}
	}

	/**
	 * Loader class that is instantiated for each download thread
	 * 
	 */
	class TileDownloadLoader extends TileLoader {
		public TileDownloadLoader(Context context) {
			super(context);
		}

		private boolean isNetworkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			return (networkInfo != null && networkInfo.isAvailable());
		}
		
		@Override
		public BitmapDrawable loadTile(Tile mapTile) throws UnknownHostException {
			// No source or no available network yields null at once, before any URL is built.
			if (getTileSource() == null || !isNetworkAvailable()) return null;
			
			InputStream input = null;
	        ByteArrayOutputStream outputStream = null;
	        OutputStream output = null;

			try {
				String tileURLString = getTileSource().getTileURLString(mapTile);
				
				// An empty URL skips the download and falls through to return null.
				if (!TextUtils.isEmpty(tileURLString)) {
			        input = openConnection(tileURLString).getInputStream();
			        outputStream = new ByteArrayOutputStream();
		            output = new BufferedOutputStream(outputStream, 8192);
		            StreamUtils.copyToStream(input, output);
		            output.flush();
		            
		            // The bytes are copied into memory first, so the connection stream can be
		            // closed in the finally block while decoding reads from the array.
		            ByteArrayInputStream dataStream = new ByteArrayInputStream(outputStream.toByteArray());
		            return getTileSource().getDrawable(dataStream);
				}
			} catch (final UnknownHostException unknownHostException) {
			    // Rethrown past the general catch so the base loader can stop loading and empty
			    // its queues.
			    throw unknownHostException;
			} catch (Exception exc) {
				Log.d(TileDownloadModule.class.getSimpleName(), "@TileLoader.loadTile: " + exc.getMessage());
			} finally {
				StreamUtils.closeStream(input);
				StreamUtils.closeStream(output);
			}
			
			return null;
		}
	}
}
