/*
 * Checks how a screen navigator stack entry pops its steps: back to a named step, past it, or by
 * one step. The last remaining step is never removed.
 */
package de.talnolor.app.screennavigation

import de.talnolor.app.ViewNavigation.ContainerId
import org.junit.Assert.assertEquals
import org.junit.Test

class ScreenNavigatorStackTest {

    private fun stack(vararg names: String) = ScreenNavigator.StackEntry().apply {
        names.forEach { pushStep(NavigationStep(it, listOf(ContainerId.MAIN))) }
    }

    private fun ScreenNavigator.StackEntry.names() = steps.map { it.name }

    @Test
    fun poppingGoesBackToANamedStepOrOneStepAndNeverBelowTheRoot() {
        // false keeps the named step, while true removes it as well.
        assertEquals(listOf("A", "B"), stack("A", "B", "C", "D").apply { popToStep("B", false) }.names())
        assertEquals(listOf("A"), stack("A", "B", "C", "D").apply { popToStep("B", true) }.names())
        // A null name pops exactly one step: D.
        assertEquals(listOf("A", "B", "C"), stack("A", "B", "C", "D").apply { popToStep(null, false) }.names())
        // A name not on the stack leaves it unchanged.
        assertEquals(listOf("A", "B"), stack("A", "B").apply { popToStep("X", false) }.names())
        // A lone root step stays even when popping one.
        assertEquals(listOf("A"), stack("A").apply { popToStep(null, false) }.names())
    }
}
