package de.talnolor.tariff

import android.view.ViewStub
import de.talnolor.utils.ViewUtils

class TariffHeaderHider : ViewStubInflater() {

    /**
     * Hides the stub here rather than inflating it.
     */
    override fun inflate(headerStub: ViewStub) {
        ViewUtils.setVisible(headerStub, false)
    }
}
