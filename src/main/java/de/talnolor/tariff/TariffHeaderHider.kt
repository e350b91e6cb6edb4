/*
 * Handles the header stub by hiding it instead of inflating any layout.
 */
package de.talnolor.tariff

import android.view.ViewStub
import de.talnolor.utils.setVisible

class TariffHeaderHider : ViewStubInflater() {

    override fun inflate(headerStub: ViewStub) {
        headerStub.setVisible(false)
    }
}
