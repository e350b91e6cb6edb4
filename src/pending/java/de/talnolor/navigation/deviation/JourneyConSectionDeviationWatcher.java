/*
 * Watches a journey section of a navigated connection for deviations. It schedules one
 * DeviationCheckTask for each stop still in the future, except the last stop, plus one realtime
 * update task five minutes from now. The tasks run on a ScheduledThreadPoolExecutor sized to the
 * number of tasks. Restarting or stopping shuts the current executor down and cancels the tasks
 * that implement Cancellable before a new set is built. Results come back through
 * DeviationCheckCallback and RealtimeUpdateCallback, each given this watcher.
 */
package de.talnolor.navigation.deviation;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Class to check a {@link de.talnolor.data.JourneyConSection} for position deviations.
 * This enqueues a set of tasks for different tracking types and notifies about any detected deviation.
 */
public class JourneyConSectionDeviationWatcher {

    Connection connection;
    DeviationFoundListener listener;
    private Context context;
    private JourneyConSection section;
    private ScheduledThreadPoolExecutor executor;
    /**
     * Empty until the first start, so the first cancelTasks has no tasks to cancel.
     */
    private List<DeviationTask> tasks = Collections.emptyList();

    public JourneyConSectionDeviationWatcher(@NonNull Context context, @NonNull Connection connection,
                                             @NonNull JourneyConSection section, @NonNull DeviationFoundListener deviationHandler) {
        this.context = context;
        this.connection = connection;
        this.section = section;
        this.listener = deviationHandler;
    }

    public void startWatching() {
        restartWatching();
    }

    final void restartWatching() {
        cancelTasks();
        this.createTasks();
        // The pool has one thread per task, and at least one, since addRealtimeTask always adds a
        // task.
        this.executor = new ScheduledThreadPoolExecutor(this.tasks.size());
        this.scheduleAll();
    }

    private void cancelTasks() {
        // cancel and remove old tasks
        ScheduledThreadPoolExecutor oldExecutor = this.executor;
        if (oldExecutor != null) {
            // shutdownNow drops queued tasks and interrupts running ones; Cancellable tasks are
            // also told to stop their asynchronous work below.
            oldExecutor.shutdownNow();
        }

        // also cancel any asynchronous work
        for (DeviationTask task : this.tasks) {
            if (task instanceof Cancellable) {
                ((Cancellable) task).cancel();
            }
        }

        this.tasks = new ArrayList<>();
    }

    private void createTasks() {
        this.tasks = new ArrayList<>();
        // Stops only up to the second-to-last, so every check task has a next stop for its speed
        // estimate.
        for (int i = 0; i < this.section.getStopCount() - 1; i++) {
            Stop stop = this.section.getStop(i);
            if (this.isStopInFuture(stop)) {
                this.addStopTask(i);
            }
        }
        this.addRealtimeTask();
    }

    private boolean isStopInFuture(Stop stop) {
        MyCalendar now = new MyCalendar();
        MyCalendar stopDate = new MyCalendar(this.connection.getDepartureDate().getDaysInt(),
                DataUtils.getStopTime(stop, true));
        // Compares whole minutes, so a stop departing in the current minute still counts as
        // future.
        return now.getTimeInMinutes() <= stopDate.getTimeInMinutes();
    }

    private void addStopTask(int sectionIndex) {
        this.tasks.add(new DeviationCheckTask(this.context, this.connection, this.section, sectionIndex,
                5 * 60, new DeviationCheckCallback(this)));
    }

    private void addRealtimeTask() {
        long now = System.currentTimeMillis();
        long scheduleAt = now + (5 * 60 * 1000);
        this.tasks.add(new NavigatedConnectionRealtimeUpdateTask(this.context, this.connection,
                new RealtimeUpdateCallback(this), scheduleAt));
    }

    private void scheduleAll() {
        long now = System.currentTimeMillis();
        for (DeviationTask task : this.tasks) {
            // The delay is the task's time minus now; a time already past gives a negative delay,
            // which the executor runs as soon as it can.
            this.executor.schedule(task, task.scheduleAt() - now, TimeUnit.MILLISECONDS);
        }
    }

    public void stopWatching() {
        cancelTasks();
    }


    /**
     * Listen to detected deviations.
     */
    public interface DeviationFoundListener {

        void onDeviationFound();
    }
}
