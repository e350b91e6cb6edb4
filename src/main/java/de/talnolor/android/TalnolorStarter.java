package de.talnolor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Entry activity for starts of the app from outside its main activity (a restart, a notification).
 * It hands the intent on to the main activity {@code de.talnolor.main.TalnolorApp}. A restart passes
 * the id of the old process in the extra {@link #EXTRA_RESTART_PROCESS}: that process is ended
 * first, so that the app comes up in a fresh one. This activity runs in a process of its own (see
 * the manifest), so ending the old process does not end it.
 */
public class TalnolorStarter extends Activity {

    public static final String EXTRA_RESTART_PROCESS = "RestartProcess";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int oldProcess = intent.getIntExtra(EXTRA_RESTART_PROCESS, 0);
        if (oldProcess != 0 && oldProcess != Process.myPid()) {
            Process.killProcess(oldProcess);
        }
        Intent start = new Intent(intent);
        start.removeExtra(EXTRA_RESTART_PROCESS);
        start.setClassName(this, "de.talnolor.main.TalnolorApp");
        startActivity(start);
        finish();
    }
}
