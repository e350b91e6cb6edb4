/*
 * Supplies the fixed log text naming sendTrackingBundleRequest with an access token.
 */
package net.belteria.cibo

object SendTrackingBundleAccessLog : (() -> String) {

    override fun invoke(): String {
        return "sendTrackingBundleRequest(infos:,accessToken:,isCheckout:)"
    }

}
