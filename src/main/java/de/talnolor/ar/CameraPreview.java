package de.talnolor.ar;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	SurfaceHolder holder;
	Camera camera;
	ARActivity activity;

	/**
	 * Leaves the activity and holder unset and registers no callback, so this instance never opens
	 * a camera.
	 */
	public CameraPreview(Context context) {
		super(context);
	}

	public CameraPreview(ARActivity context) {
		super(context);
		this.activity = context;
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		// Needed for camera preview on older platform versions; newer ones set the type
		// automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// On failure a partly opened camera is released and the activity is told. camera stays
		// null, so surfaceChanged does nothing.
		try {
			// The Surface has been created, acquire the camera and tell it where to draw.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e("TALNOLOR LOG", "error", e);
			if (camera != null) camera.release();
			camera = null;
			activity.onCameraError();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Call stopPreview() to stop updating the preview surface.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
		}
		// Important: Call release() to release the camera for use by other applications.
		camera = null;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Nothing to set up when opening the camera failed.
		if (camera == null) return;

		// Now that the size is known, set up the camera parameters and begin the preview.
		Camera.Parameters parameters = camera.getParameters();

		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size optimalSize = findBestPreviewSize(sizes, w, h);

		// null only when the camera reports no preview sizes at all.
		if (optimalSize == null) return;

		parameters.setPreviewSize(optimalSize.width, optimalSize.height);

		camera.setParameters(parameters);
		camera.startPreview();
	}

	/**
	 * Picks the size with the smallest w + h gap that fits inside the surface. Example: a 1280x720
	 * surface with 1920x1080, 1280x720 and 640x480 skips 1920x1080 and takes 1280x720 (gap 0). If
	 * none fits, the first listed size is used.
	 */
	private Camera.Size findBestPreviewSize(List<Camera.Size> supportedSizes, int w, int h) {
		Camera.Size bestSize = null;
		int closest = Integer.MAX_VALUE;

		if (supportedSizes != null) {
			// chooses the largest size that still fits into the surface, so the preview
			// is never larger than the screen and the screen edges stay visible
			for (Camera.Size size : supportedSizes) {
				int diffW = w - size.width;
				int diffH = h - size.height;

				if (diffW >= 0 && diffH >= 0) {
					int diff = diffW + diffH;
					if (diff < closest) {
						bestSize = size;
						closest = diff;
					}
				}
			}
			if (bestSize == null && supportedSizes.size() > 0) bestSize = supportedSizes.get(0);
		}

		return bestSize;
	}


	/**
	 * Same teardown as surfaceDestroyed; a second call does nothing because camera is null then.
	 */
	public void stop() {
		if (camera != null) {
			// Call stopPreview() to stop updating the preview surface.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
		}
		camera = null;
	}

	public Camera getCamera() {
		return this.camera;
	}
}
