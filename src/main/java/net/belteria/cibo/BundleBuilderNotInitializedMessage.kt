/*
 * Returns a constant not-initialized message; holds no state, so each call matches.
 */
package net.belteria.cibo

internal object BundleBuilderNotInitializedMessage: () -> String {
    override fun invoke() = "BundleBuilder is not initialized!"
}
