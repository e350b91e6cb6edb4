/*
 * Bridges WebView events to a host-supplied Callback: titles and load progress are forwarded, and
 * a file input request runs a permission request before a chooser is opened. The chooser combines
 * a content picker, limited to the page's accepted MIME types, with a camera capture option when
 * an app resolves it and a target image file can be created. A listener registered just before
 * launch waits for request code 1, removes itself, and hands the WebView the picked Uri, the
 * camera file, or null.
 */
package de.talnolor.framework;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.app.permission.CameraAndExternalStoragePermissionChecker;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.io.File;
import java.io.IOException;

public class TalnolorWebChromeClient extends WebChromeClient {
  /**
   * Every host interaction goes through this object: title and progress updates, starting
   * activities, result listeners and permission prompts.
   */
  private final Callback callback;

  public TalnolorWebChromeClient(@NonNull Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    callback.updateTitle(title);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    callback.updateProgress(newProgress);
  }

  /**
   * Form file input processing
   */
  @Override
  public boolean onShowFileChooser(final WebView view, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
    // request permission
    PermissionRequest webViewPermissionRequest = new PermissionRequest(callback,
            new CameraAndExternalStoragePermissionChecker(view.getContext()), null,
            result -> startFileChooser(view.getContext(), filePathCallback,
                    (fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null)));
    // The permission lambda ignores its result, so the chooser opens once the request reports
    // back, whatever it reports.
    webViewPermissionRequest.requestPermissionIfNecessary();
    // Returning true tells the WebView the app owns this chooser and will answer through
    // filePathCallback.
    return true;
  }

  /**
   * Opens the file chooser with the additional option to capture an image with the camera
   */
  final void startFileChooser(Context context, final ValueCallback<Uri[]> filePathCallback, String[] acceptedTypes) {
    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
    chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.haf_choose_file));

    String imagePath = null;
    Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // check if device supports image capture
    ComponentName intentCameraComponent = imageIntent.resolveActivity(context.getPackageManager());
    // A null component means no installed app handles image capture, so only the content picker is
    // offered.
    if (intentCameraComponent != null) {
      File photoFile = null;

      try {
        // A failure here is swallowed; photoFile stays null and the camera option is left out.
        photoFile = AppUtils.createImageFile();
      } catch (IOException ignore) {
      }

      // create image file
      if (photoFile != null) {
        // The "file:" prefix lets the listener later turn this path into a Uri with Uri.parse.
        imagePath = "file:" + photoFile.getAbsolutePath();
        // EXTRA_OUTPUT lets the camera write the captured image into the file
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // The camera intent is shown as an extra entry beside the content picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{imageIntent});
      }
    }

    // Missing accept types mean any file type is allowed.
    if (acceptedTypes == null) {
      acceptedTypes = new String[] { "*/*" };
    }

    String[] mimeTypes = new String[acceptedTypes.length];
    for (int i = 0; i < acceptedTypes.length; i++) {
      mimeTypes[i] = Intent.normalizeMimeType(acceptedTypes[i]);
    }
    Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
    contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
    contentIntent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
    if (mimeTypes.length > 1) {
      contentIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    }
    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
    final String finalImagePath = imagePath;

    // The listener is registered before launch so the result cannot arrive unheard; request code 1
    // matches its check.
    callback.addOnActivityResultListener(new FileChooserResultListener(filePathCallback, finalImagePath));
    callback.startActivityForResult(chooserIntent, 1);
  }

  class FileChooserResultListener implements OnActivityResultListener {
    private final ValueCallback<Uri[]> filePathCallback;
    private final String cameraImagePath;

    public FileChooserResultListener(ValueCallback<Uri[]> filePathCallback, String cameraImagePath) {
      this.filePathCallback = filePathCallback;
      this.cameraImagePath = cameraImagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Results for other requests are ignored and the listener stays registered.
      if (requestCode != 1) {
        return;
      }

      // Removing itself keeps a later result with code 1 from reaching this already answered
      // callback.
      callback.removeOnActivityResultListener(this);

      if (filePathCallback == null) {
        return;
      }
      // if canceled by user
      if (resultCode != Activity.RESULT_OK) {
        // Passing null tells the WebView the selection ended without a file.
        filePathCallback.onReceiveValue(null);
        return;
      }

      // if image was captured with camera
      if (data == null || data.getDataString() == null) {
        if (cameraImagePath != null) {
          filePathCallback.onReceiveValue(new Uri[]{Uri.parse(cameraImagePath)});
        } else {
          filePathCallback.onReceiveValue(null);
        }
        return;
      }

      // normal file chooser result
      filePathCallback.onReceiveValue(new Uri[]{Uri.parse(data.getDataString())});
    }
  }

  /**
   * Shows a snackbar for explaining necessity of storage permission for File-/ImageChooser
   */
  final void showStoragePermissionSnackbar(WebView view) {
    // Runtime permissions start with API 23, so older devices show nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Snackbar snackbar = ViewUtils.createSnackbar(view,R.string.haf_permission_external_storage_images_snackbar, Snackbar.LENGTH_SHORT);
      if(snackbar != null) {
        // The snackbar action asks for the permission; the result is not used.
        snackbar.setAction(R.string.haf_permission_external_storage_snackbar_action, v -> callback.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                result -> {}))
                .show();
      }
    }
  }

  /**
   * Shows a snackbar for explaining necessity of camera permission for File-/ImageChooser
   */
  final void showCameraPermissionSnackbar(WebView view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Snackbar snackbar = ViewUtils.createSnackbar(view,R.string.haf_permission_external_storage_images_snackbar, Snackbar.LENGTH_SHORT);
      if(snackbar != null) {
        snackbar.setAction(R.string.haf_permission_camera_snackbar_photo, v -> callback.requestPermission(Manifest.permission.CAMERA, result -> {}))
                .show();
      }
    }
  }

  /**
   * Title and progress handlers default to no-ops; activity results and permissions come from the
   * implemented interfaces.
   */
  public static abstract class Callback implements ActivityResultProvider, PermissionRequestHandler {
    public void updateTitle(String title) {}

    public void updateProgress(int progress) {}
  }
}
