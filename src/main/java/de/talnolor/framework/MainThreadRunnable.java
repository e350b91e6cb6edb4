package de.talnolor.framework;

/**
 * Runs a timer task's delayed job with its run code; posted to the main looper by
 * {@link TalnolorTimerTask} when the task is to run on the main thread.
 */
class MainThreadRunnable implements Runnable {

    private final TalnolorTimerTask task;

    MainThreadRunnable(TalnolorTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.delayedRun.execute(task.runCode);
    }
}
