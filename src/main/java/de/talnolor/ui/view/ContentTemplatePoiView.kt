/*
 * Poi variant of ContentTemplateView. It inflates its layout, exposes five text-and-icon info
 * modules to the parent, and adds a free-text description on top of the parent's location binding.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.view.isVisible

import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.tariff.ExtContLinkProvider
import de.talnolor.utils.setTextAndVisibility

class ContentTemplatePoiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ContentTemplateView(context, attrs) {

    /**
     * Kept before the lookups below, which run in declaration order and need the inflated views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_poi, this, true)
    }

    private val descriptionText = findViewById<TextView>(R.id.haf_content_module_description)

    private val infoModules = listOf<TextIconContentModuleView>(
        findViewById(R.id.haf_content_module_address),
        findViewById(R.id.haf_content_module_website),
        findViewById(R.id.haf_content_module_email),
        findViewById(R.id.haf_content_module_phone),
        findViewById(R.id.haf_content_module_hours),
    )

    override val moduleViews: List<LocationFilter>
        get() = infoModules

    override fun bindLocation(location: Location, tariffHandler: ExtContLinkProvider): Boolean {
        val sizesEqual = super.bindLocation(location, tariffHandler)

        // Reads the style map entry under key BT. A missing style or entry passes null.
        descriptionText.setTextAndVisibility(location.contentStyle?.styleMap?.get("BT"))

        // True when the parent returns true or the description is shown. For example, a parent
        // result of false with a visible description still yields true.
        return sizesEqual || descriptionText.isVisible
    }
}
