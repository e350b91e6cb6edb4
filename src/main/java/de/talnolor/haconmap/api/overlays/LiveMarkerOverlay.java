/*
 * A marker that layers up to three things at its map position. First comes an optional overlay
 * icon, turned by the marker's own rotation. Next comes optional info drawn below it by a drawer.
 * Last come the primary icon and label bubble, handled by the parent class.
 */
package de.talnolor.haconmap.api.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

public class LiveMarkerOverlay extends LabeledMarkerOverlay {

    // overlay icon
    public Bitmap overlayIcon;
    public LiveMapMarkerInfoBelowDrawer infoBelowDrawer;

    public LiveMarkerOverlay(Context context, GeoPoint position, String label, Bitmap icon, Bitmap overlayIcon) {
        super(context, position, label, icon);
        this.overlayIcon = overlayIcon;
    }

    @Override
    public void setOverlayIcon(Bitmap overlayIcon) {
        this.overlayIcon = overlayIcon;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
        this.infoBelowDrawer = infoBelowDrawer;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {

        // translate the GeoPoint to screen coordinates
        Point mapPoint = mapView.getProjection().toPixels(position, null);

        // draw it on the canvas - make sure to rotate & move the icon relative to its anchor
        if (overlayIcon != null) {
            float matrixX = mapPoint.x - overlayIcon.getWidth() * anchorX;
            float matrixY = mapPoint.y - overlayIcon.getHeight() * anchorY;
            matrix.setTranslate(matrixX, matrixY);
            // Turns by the marker's rotation around its map point, unlike the primary icon, which
            // the parent turns against the map rotation.
            matrix.postRotate(rotation, mapPoint.x, mapPoint.y);
            canvas.drawBitmap(overlayIcon, matrix, bitmapPaint);
        }

        if (infoBelowDrawer != null) {
            float rotation = mapView.getMapController().getRotation();
            final float canvasRotation = rotation;
            // The drawer picks its offset from the map rotation plus the marker rotation plus 45
            // degrees.
            int offsetBelowMarker = infoBelowDrawer.getOffsetBelowMarker(canvasRotation + getRotation() + 45f);
            Point pointOfMarker = new Point(0, offsetBelowMarker);
            canvas.save();
            // Moving the origin to the marker and undoing the map rotation, as the parent does for
            // its icon, lets the drawer place its content at (0, offset) relative to the marker.
            canvas.translate(mapPoint.x, mapPoint.y);
            canvas.rotate(-rotation);
            infoBelowDrawer.draw(canvas, pointOfMarker);
            canvas.restore();
        }

        // Runs last, so the primary icon is painted over the overlay icon and the info.
        super.draw(canvas, mapView, shadow);
    }
}
