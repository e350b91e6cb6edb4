/*
 * Supplies a constant call-signature label with one named parameter, never varying.
 */
package net.belteria.cibo

internal object OnUpdateLabel: () -> String {
    override fun invoke() = "onUpdate(event:)"
}
