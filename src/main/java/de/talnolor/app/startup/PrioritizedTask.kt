/*
 * Gives tasks a natural ordering by comparing their StartupPhase priority.
 */
package de.talnolor.app.startup

open class PrioritizedTask(
    val priority: StartupPhase,
) : Comparable<PrioritizedTask> {
    override fun compareTo(other: PrioritizedTask): Int {
        return priority.compareTo(other.priority)
    }
}
