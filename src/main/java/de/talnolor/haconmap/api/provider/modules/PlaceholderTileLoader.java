/*
 * Produces a placeholder tile for every key: a white square with two fixed lines of text. It is
 * sized by the source's tile size, or 256 pixels when there is no source. It runs on a single
 * thread, and loadTile never returns null, so every request is delivered.
 */
package de.talnolor.haconmap.api.provider.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.TileProviderListener;
import de.talnolor.haconmap.api.provider.sources.TileSource;

public class PlaceholderTileLoader extends TileLoader {

    public PlaceholderTileLoader(Context context, TileSource tileSource, TileProviderListener provider) {
        super(context, 1, provider, tileSource);
    }

    /**
     * Overrides the base, which derives these values from the source's zoom levels, and reports 0
     * instead.
     */
    @Override
    public int getTileWidth() {
        return 0;
    }

    @Override
    public int getTileHeight() {
        return 0;
    }

    @Override
    public Runnable createTask() {
        return new PlaceholderTileTask(context);
    }

    public class PlaceholderTileTask extends TileLoadTask {

        public PlaceholderTileTask(Context context) {
            super(context);
        }

        @Override
        public BitmapDrawable loadTile(TileKey pTileKey) {

            BitmapDrawable drawable;
            int tileSize = 256;
            if (getTileSource() != null) {
                tileSize = getTileSource().getTileSize();
            }
            Bitmap bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint pt = new Paint();
            // The text size and draw positions are fixed pixel values that do not depend on
            // tileSize, so a smaller tile may clip the text.
            pt.setTextSize(40);
            canvas.drawText("no provider", 25, 83, pt);
            canvas.drawText("activated", 50, 133, pt);

            drawable = new BitmapDrawable(context.getResources(), bitmap);
            return drawable;
        }

    }
}
