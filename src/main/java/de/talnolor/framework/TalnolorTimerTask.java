/*
 * Adapts an IDelayedRun callback for java.util.Timer, tagging each run with a code that defaults
 * to 0. By default run does not call the callback itself but posts a MainThreadRunnable to the
 * main looper.
 */
package de.talnolor.framework;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.main.IDelayedRun;

import java.util.TimerTask;

public class TalnolorTimerTask extends TimerTask {
	int runCode = 0;
	IDelayedRun delayedRun;
	private boolean useMainThread;

	public TalnolorTimerTask(IDelayedRun delayedRun) {
		this(delayedRun, 0, true);
	}
	
	public TalnolorTimerTask(IDelayedRun delayedRun, int runCode) {
		this(delayedRun, runCode, true);
	}
	
	public TalnolorTimerTask(IDelayedRun delayedRun, int runCode, boolean useMainThread) {
		this.delayedRun = delayedRun;
		this.runCode = runCode;
		this.useMainThread = useMainThread;
	}
	
	@Override
	public void run() {
		// When false, execute runs directly on the Timer's background thread with the stored run
		// code.
		if (useMainThread){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new MainThreadRunnable(this));
		}
		else delayedRun.execute(runCode);
		
		
	}
	

}
