package de.norlalin.htd.android.lib.abo.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the camera preview (CameraSourcePreview). It knows the preview size and which
 * camera delivers it, so that what is drawn on it lines up with the picture; clear() empties it.
 */
public class GraphicOverlay extends View {

    private int previewWidth;
    private int previewHeight;
    private int facing;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of the preview as the overlay shows it (already turned for portrait) and the camera. */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.facing = facing;
        postInvalidate();
    }

    public void clear() {
        postInvalidate();
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCameraFacing() {
        return facing;
    }
}
