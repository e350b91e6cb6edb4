/*
 * A bitmap is downloaded over HTTP on an AsyncTask background thread and shown in an ImageView on
 * the main thread. The placeholder is shown instead when the download fails or the task was
 * cancelled. The view is held through a WeakReference, so a pending task does not keep it from
 * being collected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public final WeakReference<ImageView> imageViewRef;
    public String url;
    public Bitmap placeholderBitmap;

    public ImageLoadTask(String url, ImageView imageView, Bitmap placeholderBitmap) {
        imageViewRef = new WeakReference<>(imageView);
        this.url = url;
        this.placeholderBitmap = placeholderBitmap;
    }

    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            // Any IOException is logged and turned into a null result. The finally block
            // disconnects the connection whether or not the download succeeded.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode as an image, which also
                // leads to the placeholder.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.error("getBmpFromUrl error: ", String.valueOf(e.getMessage()));
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    @Override
    public Bitmap doInBackground(String... params) {
        // The params passed to execute are ignored; the URL given to the constructor is used
        // instead.
        return downloadBitmap(url);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A cancelled task discards any downloaded bitmap, so only the placeholder can be shown.
        if (isCancelled()) {
            bitmap = null;
        }
        Bitmap result = bitmap == null ? placeholderBitmap : bitmap;
        // When there is neither a bitmap nor a placeholder, or the view has been collected, the
        // view is left unchanged.
        if (result != null) {
            final ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
