/*
 * Loads the active organisation's logo image from app storage and shows it in an ImageView.
 * loadLogoAsync reads and decodes the file on a new thread, then posts the view update to the main
 * looper through mainHandler, because views may only be changed there. The active number comes
 * from preferences. A missing number, a failed read or an undecodable image leaves the view
 * invisible.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

public final class LogoLoader {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    public ImageView logoView;

    public LogoLoader(Context context, ImageView logoView) {
        this.context = context;
        this.logoView = logoView;
    }

    /**
     * -1 means no organisation is active; loadLogoDrawable checks for it before building a file
     * name.
     */
    public final int getActiveKvp() {
        return AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
    }

    public final Drawable loadLogoDrawable() {
        FileInputStream inputStream = null;
        int activeKvp = getActiveKvp();
        if (activeKvp < 0) return null;
        // The file name embeds the number padded to five positions, so each organisation has its
        // own logo file.
        String fileName = "logo_" + AppPrefs.formatPadded(activeKvp, 5) + ".png";
        try {
            inputStream = FileUtils.openHtdlibFileStream(context, fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for data it cannot decode, and that case is reported as no
            // logo.
            if (bitmap == null) return null;

            // With no density set, the drawable is not rescaled for the screen density and keeps
            // its pixel size.
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException exception) {
            AppLog.error("LogoUpdater", "Datei nicht gefunden: " + fileName);
        } finally {
            // The stream is closed in finally, so it is released on success, on a null bitmap and
            // after an IOException alike.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.error("LogoUpdater", e.getMessage());
                }
            }
        }

        return null;
    }

    public void loadLogoAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no view there is nothing to update, so the file is not read at all.
                if (logoView != null) {
                    final Drawable drawable = loadLogoDrawable();
                    if (drawable != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                logoView.setVisibility(View.VISIBLE);
                                logoView.setImageDrawable(drawable);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // INVISIBLE hides the logo but keeps its space in the layout.
                                logoView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }

            }
        }).start();
    }
}
