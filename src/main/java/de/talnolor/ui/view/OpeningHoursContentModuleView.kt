package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

class OpeningHoursContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_time, R.string.haf_content_template_opening_hours_descr)
    }

    override fun accept(location: Location): Boolean {
        // Uses the "OP" content key. The result of setTextAndVisibility decides whether this module is
        // accepted.
        val contentStyle = LocationContentStyles.getContentStyleValue(location, "OP")
        return setTextAndVisibility(contentStyle)
    }
}
