/*
 * A marker that draws extra layers beneath the base icon. The selected bitmap is counter-rotated
 * against the map like the icon, the direction bitmap is rotated by the marker rotation, and an
 * info drawer paints below the marker. IconOverlay then draws the icon and bubble on top. The
 * extras are drawn in every pass, shadow included, while the base icon and bubble follow
 * IconOverlay's shadow rule.
 */
package de.talnolor.maps.api.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.utils.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.view.MapView;

public class JourneyIconOverlay extends IconOverlay {

    private Bitmap directionBitmap;
    private Bitmap selectedIconBitmap;
    private LiveMapMarkerInfoBelowDrawer infoBelowDrawer;

    public JourneyIconOverlay(Context context, GeoPoint point, String title, int resid) {
        super(context, point, title, resid);
    }

    /**
     * circleBitmap becomes the direction bitmap; all layers share the anchor of the base icon.
     */
    public JourneyIconOverlay(Context context, GeoPoint geoPoint, String title, Bitmap iconBitmap, Bitmap selectedIconBitmap, Bitmap circleBitmap) {
        super(context, geoPoint, title, iconBitmap);
        this.directionBitmap = circleBitmap;
        this.selectedIconBitmap = selectedIconBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas, MapView view, boolean shadow) {
        Point position = view.getProjection().toPixels(location, null);
        // The call order sets the stacking: selected bitmap, then direction bitmap, then info
        // drawer, then the icon.
        if (selectedIconBitmap != null) {
            float x = position.x - anchorU * selectedIconBitmap.getWidth();
            float y = position.y - anchorV * selectedIconBitmap.getHeight();
            // Reusing the inherited rotator works because setTranslate resets it before each
            // bitmap.
            rotator.setTranslate(x, y);
            rotator.postRotate(
                    -view.getHelper().getRotation(),
                    position.x,
                    position.y
            );
            canvas.drawBitmap(selectedIconBitmap, rotator, iconPaint);
        }

        if (directionBitmap != null) {
            float x = position.x - anchorU * directionBitmap.getWidth();
            float y = position.y - anchorV * directionBitmap.getHeight();
            rotator.setTranslate(x, y);
            // Uses markerRotation rather than the map rotation; a value of 90 turns the bitmap a
            // quarter turn clockwise about the location.
            rotator.postRotate(
                    markerRotation,
                    position.x,
                    position.y
            );
            canvas.drawBitmap(directionBitmap, rotator, iconPaint);
        }

        if (infoBelowDrawer != null) {
            infoBelowDrawer.draw(canvas, position);
        }
        super.onDraw(canvas, view, shadow);
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {
        this.infoBelowDrawer =  drawer;
    }

    @Override
    public void setDirectionBitmap(Bitmap networkArrow) {
        this.directionBitmap = networkArrow;
    }

    @Override
    public void setIconSelected(@Nullable Bitmap selectedBitmap) {
        this.selectedIconBitmap = selectedBitmap;
    }
}
