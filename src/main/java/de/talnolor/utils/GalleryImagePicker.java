package de.talnolor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.permission.ExternalStoragePermissionChecker;
import de.talnolor.utils.material.SnackbarUtils;

import java.util.Objects;

import androidx.appcompat.content.res.AppCompatResources;
import de.talnolor.framework.TalnolorView;

/**
 * Helper to pick an Image from the Gallery
 * <p>
 * Person Giving Access needs to consume onActivityResultCall if received
 */
public class GalleryImagePicker {

    /**
     * Results arrive through host. The caller that owns host has to forward its onActivityResult
     * calls for this picker to receive anything.
     */
    public final ActivityResultProvider host;
    public final Context context;
    public final TalnolorViewNavigation fragments;
    public final PhotoCallback callback;
    public Drawable maskDrawable;


    public GalleryImagePicker(Context context, ActivityResultProvider host, TalnolorViewNavigation fragments, PhotoCallback callback) {
        this.host = host;
        this.context = context;
        this.fragments = fragments;
        this.callback = callback;
    }

    /**
     * The View argument is unused. It is there so the method fits the snackbar action listener.
     */
    private void openPermissionSettings(View v) {
        AppUtils.openSystemPermissionSettingsForApp(context);
    }

    public void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startPickerIntent(intent);
    }

    public final void showPermissionSnackbar() {
        // There must be a top fragment and it must be a TalnolorView. Otherwise this throws a
        // NullPointerException or a ClassCastException.
        TalnolorView hv = Objects.requireNonNull(fragments.getCurrentScreen(true));
        SnackbarUtils.createSnackbar(hv.requireView(), R.string.haf_permission_external_storage_images_snackbar, Snackbar.LENGTH_LONG)
                .setAction(R.string.haf_permission_external_storage_snackbar_action, this::openPermissionSettings)
                .show();
    }

    /**
     * A new listener is registered for each pick and before starting, so the result can reach it.
     * If no app can handle the intent, the listener is removed again so it does not stay attached.
     */
    public final void startPickerIntent(Intent i) {
        PhotoActivityOnResultListener pa = new PhotoActivityOnResultListener();
        host.addOnActivityResultListener(pa);
        try {
            //Request Code 77, use like 99 in other helper
            host.startActivityForResult(i, 77);
        } catch (ActivityNotFoundException e) {
            //no app installed capable of picking images (we should never get here)
            host.removeOnActivityResultListener(pa);
        }
    }


    /**
     * Can be used to provide a Mask-SVG that will be applied on the resulting Image
     *
     * @param svgId the id of the VectorDrawable to load and apply as a Mask
     * @return itself
     */
    public GalleryImagePicker setMaskResourceId(int svgId) {
        // The mask is read when the bitmap is delivered, not when the picker starts. Setting it
        // any time before the result arrives is enough.
        maskDrawable = AppCompatResources.getDrawable(context, svgId);
        return this;
    }


    /**
     * A non-static inner class: it uses the picker's context, host, mask and callback.
     */
    public class PhotoActivityOnResultListener implements OnActivityResultListener {

        public final ExternalStoragePermissionChecker permissionChecker;

        private PhotoActivityOnResultListener() {
            permissionChecker = new ExternalStoragePermissionChecker(context);
        }

        public final void deliverBitmap(Bitmap bitmap) {
            Bitmap bmp = bitmap;

            //apply mask if present
            if (maskDrawable != null) {
                // The mask is applied to the bitmap as received. The unmasked bitmap is not passed
                // on.
                bmp = GraphicUtils.mask(bitmap, maskDrawable);
            }

            callback.onPhotoTaken(bmp);
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The host hands every result to all of its listeners. 77 must match the request code
            // used in startPickerIntent.
            if (requestCode != 77) {
                return;
            }
            // The listener removes itself before the result code is checked, so cancelled picks
            // also leave it detached. Each listener serves one pick only.
            host.removeOnActivityResultListener(this);
            // ignore cancelled or failed results
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // A bitmap in the "data" extra takes precedence over a returned URI.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                //bitmap was encoded into extra (cam)
                deliverBitmap((Bitmap) data.getExtras().get("data"));
            } else if (data != null && data.getData() != null) {
                //uri was returned (gallery/store) -> bitmap is then loaded from here
                try {
                    // Any failure while loading ends in the catch. Apart from the permission
                    // snackbar, the callback is not told about it.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                    deliverBitmap(bitmap);
                } catch (Exception e) {
                    // if we do NOT have the READ_EXTERNAL_STORAGE permission and FLAG_GRANT_READ_URI_PERMISSION is not set we still need to ask for the permission
                    if ((data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0
                            && !permissionChecker.checkManagedPermissions().isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                        showPermissionSnackbar();
                    }
                }
            }
        }
    }
}
