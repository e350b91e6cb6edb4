package de.talnolor.app.startup

import androidx.appcompat.app.AppCompatActivity

/**
 * StartupTask are jobs that will be run to prepare the application during first or later launches.
 * Queued tasks are ordered by their priority. Dependents of a task are executed only after this task
 * has finished.
 */
abstract class StartupTask(priority: StartupPhase) : PrioritizedTask(priority) {

    /**
     * Read right after this task's run returns, so subtasks have to be added before then.
     */
    val dependents: MutableList<StartupTask> = mutableListOf()

    /**
     * The subtask runs after this task has finished, taking its place by priority among the other
     * queued tasks.
     */
    fun addSubtask(task: StartupTask) {
        dependents.add(task)
    }

    /**
     * preRun is an asynchronous method that is called for every task before any task is run.
     * The coordinator waits for all preRun calls to finish.
     * This method should be used to get instances or do any tasks that involve
     * the views, activity, intents or anything else that could be not kept alive.
     */
    open suspend fun preRun(activity: AppCompatActivity) {
    }

    /**
     * run is an asynchronous method that is called after all preRun calls have finished.
     * This method should be used to do long running calculations, networking or interact
     * with other components
     */
    open suspend fun run(activity: AppCompatActivity) {
    }
}
