/*
 * Shows a location's description beside a fixed address icon, whose image and accessibility text
 * are set once at construction; accept then sets the text and reports visibility.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

/**
 * Content module displaying the address of a location.
 */
class AddressContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_address, R.string.haf_content_template_address_descr)
    }

    /**
     * Visibility follows whatever setTextAndVisibility decides for the description.
     */
    override fun accept(location: Location): Boolean {
        return setTextAndVisibility(location.description)
    }

}
