/*
 * Inflates the connection detail header into the given stub and, if the inflated layout has the
 * connection view, gives it the content background color, a high elevation, and the connection
 * with its optional request.
 */
package de.talnolor.tariff

import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.ui.view.ConnectionView

internal class ConnectionHeaderStub(
    private val connection: Connection,
    private val connectionRequest: ConnectionRequest?
) : ViewStubInflater() {

    override fun inflate(headerStub: ViewStub) {
        // The layout has to be assigned before inflate(), which reads it; a ViewStub can be
        // inflated only once.
        headerStub.layoutResource = R.layout.haf_view_connection_detail_head
        val connectionView: ConnectionView? =
            headerStub.inflate().findViewById(R.id.connection_detail_head)
        connectionView?.let { view ->
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.haf_background_content))
            ViewCompat.setElevation(view, view.context.resources.getDimension(R.dimen.haf_material_elevation_high))
            view.setConnection(connectionRequest, connection)
        }
    }
}
