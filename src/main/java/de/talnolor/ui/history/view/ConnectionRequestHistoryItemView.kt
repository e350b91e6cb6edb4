/*
 * Shows one saved connection request as a history row with start, target, options and an icon. The
 * constructors that take attributes inflate the layout, and findViews fills the nullable view
 * fields. setHistoryItem then binds the request to those views and builds a spoken description
 * through describeItem. Deleting and favouriting act on the item stored by the superclass, so they
 * depend on setHistoryItem having run first.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.asSmart
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.fromHtml

open class ConnectionRequestHistoryItemView : HistoryItemView<ConnectionRequest> {

    /**
     * Null until findViews runs; the other view fields follow the same rule.
     */
    var fromView: TextView? = null
    var toView: TextView? = null
    var optionsView: TextView? = null
    var timeView: TextView? = null
    var iconView: ImageView? = null

    /**
     * Delegates to the two-argument constructor, so the layout is inflated here as well.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(R.layout.haf_view_connection_request_history_item)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(R.layout.haf_view_connection_request_history_item)
    }

    override fun findViews() {
        super.findViews()
        fromView = findViewById(R.id.text_history_item_from)
        toView = findViewById(R.id.text_history_item_to)
        optionsView = findViewById(R.id.text_history_item_options)
        timeView = findViewById(R.id.text_history_item_time)
        iconView = findViewById(R.id.image_history_item)
    }

    override fun onDelete() {
        Webbug.trackEvent("history-connection-deleted")
        // The tracking event is sent before the history entry is deleted.
        History.delete(item.data)
    }

    override fun onFavoriteClick(button: View) {
        // Toggles the flag: an item that is currently a favourite is unmarked, and any other item
        // is marked.
        History.markAsFavorite(item.data, !item.isFavorite)
    }

    /**
     * Builds the accessibility text from both location names, the default options description and
     * a localized yes/no for the favourite flag; returns null when either location is missing,
     * which leaves the row without a description.
     */
    fun describeItem(context: Context, item: HistoryItem<ConnectionRequest>): String? {
        val historyItem = item.data
        val connectionOptionDescriptionProvider = ConnectionOptionDescriptionProvider(context, historyItem)
        val optionsDescription = connectionOptionDescriptionProvider.optionsDescription
        val startLocation = historyItem.startLocation
        val targetLocation = historyItem.targetLocation
        return if (startLocation != null && targetLocation != null) {
            context.getString(R.string.haf_descr_connectionrequest_history_item, startLocation.name,
                    targetLocation.name, optionsDescription, context.getString(if (item.isFavorite) R.string.haf_yes else R.string.haf_no))
        } else null
    }

    override fun setHistoryItem(item: HistoryItem<ConnectionRequest>) {
        super.setHistoryItem(item)
        favoriteView.setShowFavorite(true)
        val connectionRequest = item.data
        // A missing location gives null text, and setTextAndVisibility decides what the view shows
        // for it.
        val from = if (connectionRequest.startLocation != null) connectionRequest.startLocation!!.asSmart()?.title else null
        fromView.setTextAndVisibility(from)
        val to = if (connectionRequest.targetLocation != null) connectionRequest.targetLocation!!.asSmart()?.title else null
        toView.setTextAndVisibility(to)
        // The via icon needs both a positive via count and a non-null first via; for example,
        // viaCount 2 with an empty first slot still gets the plain icon.
        iconView?.setImageResource(
                if (connectionRequest.viaCount > 0 && connectionRequest.getViaLocation(0) != null) R.drawable.haf_ic_connection_via else R.drawable.haf_ic_connection)
        val provider = ConnectionOptionDescriptionProvider(context, connectionRequest)
        // This provider includes profile options and its text is parsed as HTML, unlike the plain
        // provider used in describeItem.
        provider.setShowProfileOptions(true)
        val options = provider.optionsDescription
        optionsView.setTextAndVisibility(fromHtml(options))
        // The time field is always passed null for a connection request.
        timeView.setTextAndVisibility(null)
        contentDescription = describeItem(context, item)
    }

}
