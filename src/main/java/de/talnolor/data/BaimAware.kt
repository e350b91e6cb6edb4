/*
 * Lets a type that holds a connection request switch its barrier-free "baim" option on or off.
 */
package de.talnolor.data

import de.talnolor.data.request.connection.ConnectionRequest

interface BaimAware {

    val baimCtxRecon: String?

    val reqParams: ConnectionRequest

    /**
     * Always sets the option, to completeBarrierfree or notBarrierfree, so disabling never removes
     * it.
     */
    fun setBaimEnabled(baimEnabled: Boolean) {
        reqParams.setOption(
            "baim",
            if (baimEnabled) "completeBarrierfree" else "notBarrierfree"
        )
    }
}
