package de.talnolor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.app.permission.ActivityPermissionResultListener;
import de.talnolor.app.permission.CameraPermissionChecker;
import de.talnolor.app.permission.PermissionRequestHandler;

/**
 * This class handles the taking of picture with the camera and returning
 * the bitmap. It request permission if needed.
 */
public class PhotoShooter implements OnActivityResultListener, ActivityPermissionResultListener {

    public final Context context;
    public final ActivityResultProvider activity;
    public final PhotoCallback callback;

    public final PermissionRequestHandler permissionRequester;

    public final int targetHeight;
    public final int targetWidth;

    public Drawable mask;

    /**
     * Constructor.
     *
     * @param context
     * @param permissionRequester
     * @param activity
     * @param callback
     * @param targetWidth         width for resizing the image to
     * @param targetHeight        height for resizing the image to
     */
    public PhotoShooter(final Context context, final PermissionRequestHandler permissionRequester, final ActivityResultProvider activity, final PhotoCallback callback, final int targetWidth, final int targetHeight) {
        this.context = context;

        this.permissionRequester = permissionRequester;

        this.activity = activity;
        this.callback = callback;

        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
    }

    /**
     * Constructor with svg applied
     *
     * @param context             context
     * @param permissionRequester permission Requester
     * @param activity            base activity
     * @param callback            callback
     * @param mask                mask which should be applied to image
     */
    public PhotoShooter(final Context context, final PermissionRequestHandler permissionRequester, final ActivityResultProvider activity, final PhotoCallback callback, final Drawable mask) {
        // mask must not be null. Its intrinsic size becomes the target size used when decoding the
        // photo.
        this(context, permissionRequester, activity, callback, mask.getIntrinsicWidth(), mask.getIntrinsicHeight());
        this.mask = mask;
    }

    /**
     * If permission is denied, nothing happens and the callback is not called.
     */
    @Override
    public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
        // 98 must match the request code used in checkPermissionsAndTakePhoto.
        if (requestCode != 98) {
            return;
        }
        permissionRequester.removePermissionCheckListener(this);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
    }

    /**
     * Applies the svg-mask if present
     *
     * @param bmp image to apply mask to
     * @return bmp Image with mask (if present)
     */
    public final Bitmap applyMask(Bitmap bmp) {
        if (mask != null) {
            return GraphicUtils.mask(bmp, mask);
        } else {
            return bmp;
        }
    }

    /**
     * Applies EXIF-data rotation if available in file provided
     *
     * @param file File of Image to get EXIF data from
     * @param bmp  bitmap to apply data to
     * @return bmp bitmap with EXIF rotation applied
     */
    public final Bitmap applyExifRotation(File file, Bitmap bmp) {
        // Returns null, not bmp, when the EXIF header cannot be read.
        ExifInterface exif;
        try {
            exif = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            return null;
        }
        // A missing orientation tag counts as normal. Flipped or transposed orientations are left
        // unchanged.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bmp = GraphicUtils.rotate(bmp, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bmp = GraphicUtils.rotate(bmp, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bmp = GraphicUtils.rotate(bmp, 270);
                break;
        }
        return bmp;
    }

    /**
     * Checks the permissions and asks user for permission if needed.
     * If permission is granted, camera is called.
     */
    public void checkPermissionsAndTakePhoto() {
        // Starts the camera directly. A SecurityException is taken as the sign that the permission
        // is missing.
        try {
            launchCamera();
        } catch (SecurityException e) {
            // permission is missing: request it and launch the camera once it is granted
            permissionRequester.addPermissionCheckListener(this);
            permissionRequester.requestPermissionsCompat(new CameraPermissionChecker(context).getManagedPermissions(), 98);
        }
    }

    /**
     * The same path is rebuilt in onActivityResult to read the photo, so the name must stay fixed
     * between launch and result. Each shot overwrites the previous one.
     */
    public final File getTempImageFile() {
        File shareDir = new File(context.getCacheDir(), "sharedCache");
        if (!shareDir.exists() && !shareDir.mkdirs()) {
            return null;
        }
        return new File(shareDir, "camera_import.jpg");
    }

    /**
     * Two passes: the first only reads the image bounds without allocating pixels, so the sample
     * size can be chosen. A sample size of 4 decodes a 4000x3000 image as 1000x750.
     */
    public final Bitmap decodeScaledBitmap(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        opts.inSampleSize = GraphicUtils.calculateInSampleSize(opts, targetWidth, targetHeight);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    public final void launchCamera() {
        // The listener is registered before the camera starts, so the result is delivered here.
        activity.addOnActivityResultListener(this);

        File cameraImage = getTempImageFile();
        if (cameraImage == null) {
            callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
            return;
        }

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = FileProvider.getUriForFile(context,
                AppUtils.getFileProviderAuthority(context), cameraImage);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The camera app writes into this app's FileProvider URI and needs both grants for that.
        // The ClipData carries the URI so the grants also cover it, because flags apply to data
        // and ClipData URIs, not to extras.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePhotoIntent.setClipData(ClipData.newRawUri(null, photoUri));

        try {
            activity.startActivityForResult(takePhotoIntent, 99);
        } catch (ActivityNotFoundException e) {
            callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
            activity.removeOnActivityResultListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 99 must match the request code used in launchCamera.
        if (requestCode != 99) {
            return;
        }

        // Removed before the result is examined, so every outcome detaches the listener.
        activity.removeOnActivityResultListener(this);

        if (resultCode == Activity.RESULT_OK) {
            File shareImage = getTempImageFile();
            if (shareImage == null) {
                callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
                return;
            }

            Bitmap bitmap = decodeScaledBitmap(shareImage);
            if (bitmap == null) {
                callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
                return;
            }

            // Rotation comes before masking so the mask lines up with the upright image.
            bitmap = applyExifRotation(shareImage, bitmap);
            bitmap = applyMask(bitmap);

            // The file is deleted only after decoding. The result of delete is ignored.
            shareImage.delete();
            callback.onPhotoTaken(bitmap);
        } else if (resultCode != Activity.RESULT_CANCELED) {
            callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
        }
    }
}
