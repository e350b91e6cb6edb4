/*
 * Error callback that ignores every error, null included, as used by uploadToken.
 */
package unnamed

object NoOpErrorHandler : (net.belteria.cibo.Error?) -> Unit {
    override fun invoke(p1: net.belteria.cibo.Error?) = Unit
}
