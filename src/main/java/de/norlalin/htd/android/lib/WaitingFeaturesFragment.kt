package de.norlalin.htd.android.lib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import unnamed.LogPayRegistry
import unnamed.UrlOpener
import unnamed.NavOptions
import unnamed.ValueHandler

/**
 * Fragment showing a waiting message while the available features are loaded, then navigating
 * according to the result.
 */
class WaitingFeaturesFragment : BaseTicketFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The handler never reads value; both branches instead read isEnabled and hasMerchantId
        // from the registry, so they rely on those being up to date when this callback runs.
        LogPayRegistry.getInstance().ensureFeaturesLoadedThen(context,
                object : ValueHandler<Boolean?>() {
                    override fun onResult(value: Boolean?) {
                        // One back-stack-clearing bundle serves both screen branches; the
                        // error-dialog branch does not use it.
                        val options = NavOptions.Builder()
                                .clearBackstack(true).build()
                        val bundle = NavOptions.toBundle(options)
                        if (LogPayRegistry.getInstance().isEnabled) {
                            // Enabled: open screen 660 with a cleared back stack
                            navigator?.openScreen(
                                660,
                                bundle
                            )
                        } else {
                            // isEnabled takes precedence, and the merchant id is only consulted
                            // when the registry is not enabled.
                            if (LogPayRegistry.getInstance().hasMerchantId()) {
                                // Merchant id available: open screen 882 with a cleared back stack
                                navigator?.openScreen(
                                    882,
                                    bundle
                                )
                            } else {
                                // Not available: show the error dialog and go back once it is dismissed
                                UrlOpener.ErrorDialogs.showAboDisabledError(activity,
                                    WaitingBackHandler(this@WaitingFeaturesFragment))
                            }
                        }
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached here because the fragment framework adds the returned view to the container
        // itself.
        val rootView = inflater.inflate(R.layout.frag_waiting, container, false /* attachToRoot */)

        val message = rootView.findViewById<TextView>(R.id.htd_frag_waiting_text)
        message.text = getString(R.string.msg_BitteWarten)

        return rootView
    }

    override fun getScreenTag(): String {
        return "WaitingFeaturesFragment"
    }
}
