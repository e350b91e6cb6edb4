/*
 * Shows a connection request row for the nearby favourites, where the row can be neither deleted
 * nor starred.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.request.connection.ConnectionRequest

class NearbyFavoriteItemView : ConnectionRequestHistoryItemView {

    constructor(context: Context) : super(context)

    override fun setHistoryItem(item: HistoryItem<ConnectionRequest>) {
        // Runs after the superclass binding so it overrides that binding's favourite display and
        // delete permission.
        super.setHistoryItem(item)
        setDeleteAllowed(false)
        favoriteView.setShowFavorite(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

}
