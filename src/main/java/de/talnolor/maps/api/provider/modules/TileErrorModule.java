package de.talnolor.maps.api.provider.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;

/**
 * fallback module that renders a hint tile when no provider is activated.
 * 
 */
public class TileErrorModule extends TileProviderModule {

	/**
	 * A single thread is enough because every tile is drawn locally.
	 */
	public TileErrorModule(Context context, @NonNull TileSource tileSource, @NonNull TileProviderCallback callback) {
		super(context, 1, callback, tileSource);
	}

	/**
	 * Minimum and maximum are both 0, so this module only covers zoom level 0.
	 */
	@Override
	public int getMinimumZoomLevel() {
		return 0;
	}

	@Override
	public int getMaximumZoomLevel() {
		return 0;
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileErrorLoader(context);
	}

	class TileErrorLoader extends TileLoader {

		public TileErrorLoader(Context context) {
			super(context);
		}

		@Override
		protected BitmapDrawable loadTile(Tile tile) {
			// create a tile of the size specified in the tile source
			// fill it with a white background and print a hint message
			int size;
			// Without a source, the hint is drawn on a 256 px tile.
			if(getTileSource() != null) {
				size = getTileSource().getTileSizePixels();
			} else {
				size = 256;
			}

			// ARGB_8888 gives a mutable bitmap that the canvas can draw on.
			Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			canvas.drawColor(Color.WHITE);

			Paint paint = new Paint();
			// Text size and positions are fixed pixel values and do not scale with the tile size.
			paint.setTextSize(40);

			canvas.drawText("no provider", 25, 83, paint);
			canvas.drawText("activated", 50, 133, paint);

			return new BitmapDrawable(context.getResources(), result);
		}
	}
}
