/*
 * Base container that binds one location to a list of modules and an optional external-content
 * button with its divider. Subclasses override the three open properties to supply their own
 * views. bindLocation passes the location to every module, asks the link provider for an external
 * link, shows or hides the button and divider, and reports whether anything is shown.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.isVisible
import de.talnolor.data.Location
import de.talnolor.tariff.ExtContLinkProvider
import de.talnolor.utils.setVisible

/**
 * Base view that shows a location's content modules and an optional external content button.
 */
abstract class ContentTemplateView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The defaults leave nothing to bind, so a subclass that does not override these gets only the
     * link lookup.
     */
    open val moduleViews: List<LocationFilter> = emptyList();
    open val externalButton: Button? = null
    open val dividerView: View? = null

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun bindLocation(location: Location, tariffHandler: ExtContLinkProvider): Boolean {

        // map runs first, so every module receives accept even after one has returned true.
        val childrenLoaded = moduleViews.map { view -> view.accept(location)}.any { it }
        val tariffLink = tariffHandler.getExtContLink(location.extCont, null, location);
        // With no link, the button and divider are hidden.
        if (tariffLink != null) {
            val text = tariffLink.text
            externalButton?.let {
                it.text = text
                it.setOnClickListener { view ->
                    onTariffLinkClick(tariffLink, view)
                }
                // When a link has null or empty text, the button keeps its listener but stays
                // hidden, along with the divider.
                it.setVisible(!text.isNullOrEmpty())
            }
            dividerView.setVisible(!text.isNullOrEmpty())
        } else {
            externalButton?.let {
                // Clearing the listener stops a rebound view from opening the previous location's
                // link.
                it.setOnClickListener(null)
                it.setVisible(false)
            }
            dividerView.setVisible(false)
        }

        // For example, if all modules return false and the link text is shown, the result is still
        // true because the button is visible.
        return childrenLoaded || externalButton?.isVisible == true
    }

    private fun onTariffLinkClick(tariffLink: ExtContLinkProvider.LinkAction, view: View) {
        tariffLink.select();
    }
}
