/*
 * Pairs an operation name with its steps and checks steps against a fixed known list.
 */
package de.talnolor.spf.viewmodel

class OrderOperation(val operation: String, val steps: List<String>) {

    companion object {
        private val knownSteps = listOf("confirmCancellation")
        /**
         * An empty list passes, and any unknown step fails.
         */
        fun containsAllSteps(steps: List<String>): Boolean {
            return knownSteps.containsAll(steps)
        }
    }
}
