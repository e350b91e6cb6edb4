/*
 * Hosts one SurfaceView and shows a CameraSource preview on it, starting the camera only when two
 * things are true: start has been called with a source, and the surface has been created.
 * Whichever happens last triggers startIfReady, and onLayout also retries it. After a start it
 * passes the oriented preview size to an optional GraphicOverlay and clears the request, so later
 * layouts don't restart the camera. onLayout scales the child to cover the view, keeps the
 * preview's aspect ratio, and centres and crops the overflow.
 */
package de.norlalin.htd.android.lib.abo.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

import unnamed.AppLog;

/**
 * Shows the camera preview and starts the camera source once its surface is available.
 */
public class CameraSourcePreview extends ViewGroup {
	private static final String TAG = "CameraSourcePreview";

	private Context mContext;
	private SurfaceView mSurfaceView;
	/**
	 * Set by start when it gets a non-null source, and cleared once the camera has actually
	 * started.
	 */
	private boolean mStartRequested;
	/**
	 * Follows the surface lifecycle through SurfaceCallback: true between surfaceCreated and
	 * surfaceDestroyed.
	 */
	private boolean mSurfaceAvailable;
	private CameraSource mCameraSource;

	/**
	 * Optional; when it is null, startIfReady skips all overlay setup.
	 */
	private GraphicOverlay mOverlay;

	public CameraSourcePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mStartRequested = false;
		mSurfaceAvailable = false;

		// The callback is registered on the holder, so creation and destruction of the surface
		// update mSurfaceAvailable.
		mSurfaceView = new SurfaceView(context);
		SurfaceCallback cb = new SurfaceCallback();
		mSurfaceView.getHolder().addCallback(cb);
		addView(mSurfaceView);
	}

	public static void triggerStart(CameraSourcePreview prev) throws IOException {
		prev.startIfReady();
	}

	public static void setSurfaceAvailable(CameraSourcePreview prev, boolean val) {
		prev.mSurfaceAvailable = val;
	}

	public class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder surface) {
			// The flag is set before the start attempt, so startIfReady sees the surface as ready.
			setSurfaceAvailable(CameraSourcePreview.this, true);
			try {
				triggerStart(CameraSourcePreview.this);
			} catch (SecurityException se) {
				AppLog.errorWithThrowable(TAG, "Do not have permission to start the camera", se);
			} catch (IOException e) {
				AppLog.errorWithThrowable(TAG, "Could not start camera source.", e);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surface) {
			// Only the flag is cleared; the camera is not stopped here.
			setSurfaceAvailable(CameraSourcePreview.this, false);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
	}

	/**
	 * Any orientation other than landscape or portrait, such as an undefined one, counts as
	 * landscape.
	 */
	private boolean isPortraitMode() {
		int orientation = mContext.getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}

		AppLog.debug(TAG, "isPortraitMode returning false by default");
		return false;
	}

	private void startIfReady() throws IOException {
		if (mStartRequested && mSurfaceAvailable) {
			mCameraSource.start(mSurfaceView.getHolder());
			if (mOverlay != null) {
				com.google.android.gms.common.images.Size size = mCameraSource.getPreviewSize();
				// Example: a 640x480 preview gives min 480 and max 640, so a portrait overlay gets
				// 480x640 and a landscape one gets 640x480.
				int min = Math.min(size.getWidth(), size.getHeight());
				int max = Math.max(size.getWidth(), size.getHeight());
				if (isPortraitMode()) {
					// Swap width and height sizes when in portrait, since it will be rotated by
					// 90 degrees
					mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
				} else {
					mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
				}
				mOverlay.clear();
			}
			// Without this reset, every layout pass or recreated surface would call
			// CameraSource.start again.
			mStartRequested = false;
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Fallback used before a source is set or while its preview size is still null.
		int width = 320;
		int height = 240;

		if (mCameraSource != null) {
			com.google.android.gms.common.images.Size size = mCameraSource.getPreviewSize();
			if (size != null) {
				width = size.getWidth();
				height = size.getHeight();
			}
		}

		// Swap width and height sizes when not in portrait
		if (!isPortraitMode()) {
			// In landscape the values are swapped, so the ratios below divide layoutWidth by the
			// preview width; in portrait they divide it by the preview height, which matches the
			// rotated image.
			int tmp = width;
			//noinspection SuspiciousNameCombination
			width = height;
			height = tmp;
		}

		final int layoutWidth = right - left;
		final int layoutHeight = bottom - top;

		// Scales the preview so that it fills the whole view; the overflow is centered and cropped.
		float widthRatio = (float) layoutWidth / (float) height;
		// Example in portrait with a 640x480 preview and a 1080x1920 view: widthRatio 2.25 and
		// heightRatio 3.0, so the else branch gives childWidth 1440 and horizontalPadding 180, and
		// the child spans -180 to 1260.
		float heightRatio = (float) layoutHeight / (float) width;
		int childWidth = layoutWidth;
		int childHeight = layoutHeight;
		int horizontalPadding;
		int verticalPadding;

		if (widthRatio > heightRatio) {
			childHeight = (int) ((float) width * widthRatio);
			verticalPadding = (childHeight - layoutHeight) / 2;
			horizontalPadding = 0;
		} else {
			childWidth = (int) ((float) height * heightRatio);
			horizontalPadding = (childWidth - layoutWidth) / 2;
			verticalPadding = 0;
		}

		// The same bounds go to every child; the negative offsets push the overflow evenly past
		// both edges.
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).layout(
					0 - horizontalPadding,
					0 - verticalPadding,
					childWidth - horizontalPadding,
					childHeight - verticalPadding
			);
		}

		// Layout can come after both the surface and the start request are ready, so it also tries
		// to start.
		try {
			startIfReady();
		} catch (SecurityException se) {
			AppLog.errorWithThrowable(TAG, "Do not have permission to start the camera", se);
		} catch (IOException e) {
			AppLog.errorWithThrowable(TAG, "Could not start camera source.", e);
		}
	}

	/**
	 * Clearing the reference makes later stop calls do nothing; start must get a new source before
	 * the preview can run again.
	 */
	public void release() {
		if (mCameraSource != null) {
			mCameraSource.release();
			mCameraSource = null;
		}
	}

	/**
	 * A null source stops the current camera and drops it without requesting a start. Otherwise
	 * the start is attempted now, or finished later by surfaceCreated or onLayout.
	 */
	public void start(CameraSource cameraSource) throws IOException {
		if (cameraSource == null) {
			stop();
		}

		mCameraSource = cameraSource;

		if (mCameraSource != null) {
			mStartRequested = true;
			startIfReady();
		}
	}

	/**
	 * The overlay is stored before the start so that startIfReady can configure it in the same
	 * call.
	 */
	public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
		mOverlay = overlay;
		start(cameraSource);
	}

	/**
	 * Keeps the source and does not clear mStartRequested; only release frees the camera.
	 */
	public void stop() {
		if (mCameraSource != null) {
			mCameraSource.stop();
		}
	}
}
