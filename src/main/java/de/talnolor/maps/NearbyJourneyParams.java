/*
 * Holds the drawing data for one nearby journey marker: its icon and arrow, each as a resource id
 * and a bitmap. It also holds the journey, its live map product, an icon hash and a z-index. The
 * journey, icon hash and z-index can be replaced; the images and product are fixed at
 * construction.
 */
package de.talnolor.maps;

import android.graphics.Bitmap;

import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.pojo.LiveMapProduct;

public class NearbyJourneyParams {

    public final Bitmap bitmap;
    public final Bitmap bitmapArrow;
    public final int resource;
    public final int resourceArrow;
    public int iconHash;
    public MatchingJourney journey;
    public final LiveMapProduct livemapProduct;
    /**
     * Default drawing order for these markers unless setZIndex changes it.
     */
    public float zIndex = 2503;

    public NearbyJourneyParams(MatchingJourney journey, int resource, Bitmap bitmap, int resourceArrow, Bitmap bitmapArrow, int iconHash, LiveMapProduct lmp) {
        // Goes through the setter, so the journey field is set the same way as in later updates.
        this.setJourney(journey);
        this.resource = resource;
        this.bitmap = bitmap;
        this.resourceArrow = resourceArrow;
        this.bitmapArrow = bitmapArrow;
        this.iconHash = iconHash;
        this.livemapProduct = lmp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getBitmapArrow() {
        return bitmapArrow;
    }

    public int getIconHash() {
        return iconHash;
    }

    public MatchingJourney getJourney() {
        return journey;
    }

    public LiveMapProduct getLivemapProduct() {
        return livemapProduct;
    }

    public int getResource() {
        return resource;
    }

    public int getResourceArrow() {
        return resourceArrow;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setIconHash(int iconHash) {
        this.iconHash = iconHash;
    }

    public void setJourney(MatchingJourney journey) {
        this.journey = journey;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

}
