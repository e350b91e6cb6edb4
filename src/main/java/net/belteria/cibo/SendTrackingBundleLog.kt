/*
 * Supplies the fixed log text naming sendTrackingBundleRequest without an access token.
 */
package net.belteria.cibo

object SendTrackingBundleLog : (() -> String) {

    override fun invoke(): String {
        return "sendTrackingBundleRequest(infos:, isCheckOut:)"
    }

}
