package de.talnolor.app.startup.tasks;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.android.TalnolorStarter;
import de.talnolor.app.startup.StartupPriority;

/**
 * Task which handles the restarting of the app process.
 */
public final class RestartTask extends DialogShowingTask {

    /**
     * One shared instance, created without a callback.
     */
    public static final DialogShowingTask INSTANCE = new RestartTask();

    private RestartTask() {
        // without callback
        super(StartupPriority.RESTART, null);
    }

    @Override
    public void performTask() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, TalnolorStarter.class);
            // NEW_TASK together with CLEAR_TASK replaces the current task with a fresh
            // TalnolorStarter.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The current process id is sent under RestartProcess.
            intent.putExtra("RestartProcess", android.os.Process.myPid());
            activity.startActivity(intent);
        }
    }
}
