/*
 * Reads one value from a location's content style map and shows it either as raw text or through a
 * plural resource. The icon, its description, the plural resource and the map key all come from
 * styled XML attributes read once in init. accept then picks among three cases.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import de.talnolor.common.R
import de.talnolor.data.Location

/**
 * Content module displaying an amount taken from a content style attribute of a location.
 */
class AmountContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    /**
     * Zero means no resource was configured, and accept then shows the raw value instead of a
     * quantity string.
     */
    @StringRes
    @PluralsRes
    private var amountReference = 0

    /**
     * Key looked up in the location's content style map, taken from the attributeName XML
     * attribute.
     */
    private var attributeName: String? = null

    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.AmountContentModuleView, 0, 0
        )
        val image = a.getResourceId(
            R.styleable.AmountContentModuleView_android_icon,
            R.drawable.haf_attr_msp_info
        )

        val imageDescrId = a.getResourceId(
            R.styleable.AmountContentModuleView_iconContentDescription, 0
        )
        setImage(image, imageDescrId)
        amountReference = a.getResourceId(
            R.styleable.AmountContentModuleView_amountReference, 0
        )
        attributeName = a.getString(R.styleable.AmountContentModuleView_attributeName)
        a.recycle()
    }

    override fun accept(location: Location): Boolean {
        val contentStyle = location.contentStyle
        val description: String? = when {
            // If there is no content style, no map, or the key is absent, the description is null.
            contentStyle?.styleMap?.containsKey(attributeName) != true -> null
            amountReference == 0 -> LocationContentStyles.getContentStyleValue(location, attributeName)
            else -> {
                // A missing value counts as 0. For example, "3" gives getQuantityString(ref, 3,
                // 3), which picks the plural form and also fills in the number.
                val amount = LocationContentStyles.getContentStyleValue(location, attributeName)?.toInt() ?: 0
                resources.getQuantityString(amountReference, amount, amount)
            }
        }
        return setTextAndVisibility(description)
    }

}
