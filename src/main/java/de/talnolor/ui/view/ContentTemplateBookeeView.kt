/*
 * Supplies the booking template's four module views, its divider and its external-content button
 * to ContentTemplateView through the overridden properties.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import de.talnolor.common.R

class ContentTemplateBookeeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ContentTemplateView(context, attrs) {

    /**
     * Must stay above the property initializers. Kotlin runs init blocks and initializers in
     * declaration order, so the lookups below find views only after this inflation.
     */
    init {
        LayoutInflater.from(this.context).inflate(R.layout.haf_view_content_template_bookee, this, true)
    }

    private val modules = listOf<LocationFilter>(
        findViewById(R.id.content_module_charge_level),
        findViewById(R.id.content_module_pricing),
        findViewById(R.id.content_module_address),
        findViewById(R.id.content_module_image),
    )

    private val externalContentButton: Button? = findViewById(R.id.button_external_content)

    private val divider: View? = findViewById(R.id.divider)

    override val moduleViews: List<LocationFilter>
        get() = modules

    override val dividerView: View?
        get() = divider

    override val externalButton: Button?
        get() = externalContentButton

}
