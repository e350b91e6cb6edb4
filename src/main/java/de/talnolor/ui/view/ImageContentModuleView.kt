package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.data.Location
import de.talnolor.utils.setVisible

/**
 * Content module showing the image of a location (the image of its styled icon, downloaded).
 * Hidden when the location has no image.
 */
class ImageContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : OnlineImageView(context, attrs, defStyle), LocationFilter {

    override fun accept(location: Location): Boolean {
        val url = location.icon?.imageUrl
        setImageUrl(url)
        setVisible(!url.isNullOrEmpty())
        return !url.isNullOrEmpty()
    }
}
