package de.talnolor.ui.news.viewmodel;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import de.talnolor.data.rss.RssImage;
import de.talnolor.data.rss.RssStore;
import de.talnolor.ui.view.OnlineImageView;

/**
 * Keeps a downloaded item image: its data goes into the item's image and the store, so the item's
 * model shows the stored image from then on and downloads it no more.
 */
class ItemImageListener implements OnlineImageView.DownloadCompleteListener {

    private final RssItemViewModel model;

    ItemImageListener(RssItemViewModel model) {
        this.model = model;
    }

    @Override
    public void onDownloadComplete(@NonNull Bitmap bitmap) {
        RssImage image = model.item.getImage();
        image.setData(ChannelImageListener.toPng(bitmap));
        new RssStore(model.context).saveImage(image, model.item.getID());
    }
}
