package de.talnolor.ui.news.viewmodel;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssImage;
import de.talnolor.data.rss.RssStore;
import de.talnolor.ui.view.OnlineImageView;

/**
 * Keeps a downloaded channel image: its data goes into the channel's image and the store, so the
 * channel's model shows the stored image from then on and downloads it no more.
 */
class ChannelImageListener implements OnlineImageView.DownloadCompleteListener {

    private final RssChannelViewModel model;

    ChannelImageListener(RssChannelViewModel model) {
        this.model = model;
    }

    @Override
    public void onDownloadComplete(@NonNull Bitmap bitmap) {
        RssChannel channel = model.getChannel();
        RssImage image = channel.getImage();
        image.setData(toPng(bitmap));
        new RssStore(model.context).saveImage(image, channel.getID());
    }

    static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
