/*
 * Reports the end of a camera animation back to the CameraMoveTask that started it. Finishing and
 * canceling take the same path, so the task is completed exactly the same way in both cases.
 */
package de.talnolor.googlemap.component;

import com.google.android.gms.maps.GoogleMap;

import de.talnolor.maps.MapAnimationCallback;

public class CameraAnimationCallback implements GoogleMap.CancelableCallback {

    private final GoogleMapComponent.CameraMoveTask moveTask;
    private final MapAnimationCallback callback;

    public CameraAnimationCallback(GoogleMapComponent.CameraMoveTask moveTask, MapAnimationCallback callback) {
        this.moveTask = moveTask;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        finish(callback);
    }

    @Override
    public void onCancel() {
        finish(callback);
    }

    private void finish(MapAnimationCallback callback) {
        // This runs first so the task is already marked finished when notifyCameraChange checks
        // it. Otherwise the camera report for a current task would be dropped.
        moveTask.finishCallback.run();
        if (callback != null) {
            callback.animationFinished();
        }

        moveTask.mapComponent.notifyCameraChange();
        moveTask.animating = false;
    }
}
