/*
 * Camera setup depends on the permission. If it is already held, onCreate builds the source and
 * onResume starts it. If not, the permission callback builds and starts it, or cancels the scan.
 * The detector's processor runs on its own thread. It stores the latest barcode in a volatile
 * field, and with auto-capture it posts deliver to the UI thread. The delivered flag lets only the
 * first delivery set the result and finish, however many frames or taps call it.
 */
package de.norlalin.htd.android.lib.abo.scanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import de.norlalin.htd.android.lib.R;
import unnamed.AppLog;

/**
 * Scans a barcode with the back camera (the chip card number of the subscription registration).
 * The caller gets CommonStatusCodes.SUCCESS and the barcode under "Barcode". With "AutoCapture"
 * the first barcode seen is returned; without it, a tap on the preview returns the last one seen.
 * "AutoFocus" turns on continuous focus; the flash stays off ("UseFlash" has no switch in the
 * vision camera source, and the one caller asks for none). A refused camera permission ends the
 * scan with CommonStatusCodes.CANCELED.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {

    public static final String AUTO_FOCUS = "AutoFocus";
    public static final String AUTO_CAPTURE = "AutoCapture";
    public static final String BARCODE_OBJECT = "Barcode";

    private static final String TAG = "BarcodeCapture";
    private static final int RC_CAMERA_PERMISSION = 2;

    private CameraSourcePreview preview;
    private GraphicOverlay overlay;
    private CameraSource cameraSource;
    /**
     * Volatile because the detector thread writes it and the preview's click handler reads it on
     * the UI thread.
     */
    private volatile Barcode lastBarcode;
    /**
     * Only touched on the UI thread. Once set, further detections and taps are ignored.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_capture);
        preview = findViewById(R.id.preview);
        overlay = findViewById(R.id.graphic_overlay);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any barcode was seen does nothing.
                if (lastBarcode != null) {
                    deliver(lastBarcode);
                }
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                    RC_CAMERA_PERMISSION);
        }
    }

    private void createCameraSource() {
        // Read once here and captured by the processor for the life of this source.
        final boolean autoCapture = getIntent().getBooleanExtra(AUTO_CAPTURE, false);
        BarcodeDetector detector = new BarcodeDetector.Builder(getApplicationContext()).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> items = detections.getDetectedItems();
                // Frames without a barcode keep the previous lastBarcode, so a later tap can still
                // deliver a barcode that has left the frame.
                if (items.size() == 0) {
                    return;
                }
                // With several barcodes in view, only the item at index 0 is kept.
                lastBarcode = items.valueAt(0);
                if (autoCapture) {
                    // Copied to a local so that the posted runnable delivers this frame's barcode
                    // even if a later frame overwrites the field first.
                    final Barcode found = lastBarcode;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deliver(found);
                        }
                    });
                }
            }
        });
        // Only logged; the camera source is built anyway.
        if (!detector.isOperational()) {
            AppLog.warning(TAG, "barcode detector is not ready yet");
        }
        // 1600x1024 at 15 fps are requested values. Autofocus follows the "AutoFocus" extra and is
        // off when it is missing.
        cameraSource = new CameraSource.Builder(getApplicationContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(getIntent().getBooleanExtra(AUTO_FOCUS, false))
                .build();
    }

    private void deliver(Barcode barcode) {
        if (delivered) {
            return;
        }
        delivered = true;
        Intent data = new Intent();
        data.putExtra(BARCODE_OBJECT, barcode);
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode != RC_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a refusal and
        // cancels the scan.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            startCameraSource();
        } else {
            setResult(CommonStatusCodes.CANCELED);
            finish();
        }
    }

    private void startCameraSource() {
        // Null while the permission is missing or after a failed start, so onResume then does
        // nothing.
        if (cameraSource == null) {
            return;
        }
        try {
            preview.start(cameraSource, overlay);
        } catch (IOException e) {
            // After a failed start the source is released and dropped, so later resumes no longer
            // try to start it.
            AppLog.errorWithThrowable(TAG, "camera source not started", e);
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview on every pause; onResume starts it again with the same source.
        preview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preview.release();
    }
}
