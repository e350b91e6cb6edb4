package de.talnolor.data.request;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Executes all Jobs within a queue but only one at the time. The Main purpose of
 * this is to prevent, that Jobs run in parallel that can not run parallel.
 */
public class KernelWorkQueue {

    /**
     * FIFO order. Access is guarded by synchronizing on this queue.
     */
    private final Queue<Runnable> queue = new LinkedList<>();
    
    private static KernelWorkQueue instance;

    private KernelWorkQueue() {
        // The single worker thread starts with the instance and never stops.
        new QueueWorker().start();
    }

    public static synchronized KernelWorkQueue getInstance() {
        if (instance == null) {
        	instance = new KernelWorkQueue();
        }
        return instance;
    }

    public void execute(Runnable r) {
        synchronized (queue) {
            queue.add(r);
            // One waiting worker is enough, because only one thread ever waits.
            queue.notify();
        }
    }

    class QueueWorker extends Thread {

        public void run() {
            Runnable r;

            while (true) {
                synchronized (queue) {
                    // A loop rather than an if, so spurious wakeups and ignored interrupts go back
                    // to waiting.
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    r = queue.remove();
                }
                // Catch RuntimeException so the worker thread keeps running
                try {
                    // Runs outside the lock, so execute can keep adding while a job runs. An Error
                    // thrown here still ends the worker.
                    r.run();
                }
                catch (RuntimeException e) {
                }
            }
        }
    }

}
