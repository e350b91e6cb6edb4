/*
 * Supplies a constant call-signature label; the object has no fields.
 */
package net.belteria.cibo

internal object ResumeCurrentTripLabel: () -> String {
    override fun invoke() = "resumeCurrentTrip()"
}
