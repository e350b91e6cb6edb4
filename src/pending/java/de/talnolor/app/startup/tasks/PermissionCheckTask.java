/*
 * Startup task that runs the app-start permission request flow on the current activity. The
 * activity acts as the request handler, and the permission checker and rationale presenter are
 * both built from it. The task's own notifyTaskComplete is passed to the flow as a method
 * reference and serves as its completion callback.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.permission.AppStartPermissionChecker;
import de.talnolor.app.permission.AppStartPermissionRationalePresenter;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;

public class PermissionCheckTask extends StartupTask {

    public PermissionCheckTask(@NonNull StartupTaskExecutedCallback callback) {
        super(StartupPriority.PERMISSION_CHECK, callback);
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        // The activity must implement PermissionRequestHandler. Anything else, including null,
        // throws.
        if (!(activity instanceof PermissionRequestHandler)) {
            // The exception leaves run() before any completion is reported, so in this case the
            // task never signals that it is done.
            throw new IllegalArgumentException("Activity must implement PermissionCheckObservable!");
        }
        // The task completes only when the permission request flow calls back, so startup waits
        // for it.
        new PermissionRequest((PermissionRequestHandler) activity,
                new AppStartPermissionChecker(activity),
                new AppStartPermissionRationalePresenter(activity),
                this::notifyTaskComplete)
                .requestPermissionIfNecessary();
    }
}
