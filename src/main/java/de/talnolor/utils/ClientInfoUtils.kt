package de.talnolor.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.data.app.ClientInfo.ClientInfoState
import de.talnolor.data.app.ClientInfoStore
import de.talnolor.utils.concurrency.alert
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Utility object for client information.
 */
object ClientInfoUtils {
    /**
     * Shows a dialog if the server's ClientInfo state reaches the given minimal ClientInfoState. See [ClientInfoStore.loadClientInfo].
     * Visibility of the dialog is dependent of the server's ClientInfo state.
     * @param context A context object
     * @param minimalState A ClientInfoState
     */
    @JvmName("evaluateServersideClientInfo")
    fun evaluateServersideClientInfoJvm(context: Context, minimalState: ClientInfoState) {
        // GlobalScope is not tied to the caller's lifecycle, so the check and dialog still run
        // after the caller has gone.
        GlobalScope.launch { evaluateServersideClientInfo(context, minimalState) }
    }

    /**
     * Shows a dialog if the server's ClientInfo state reaches the given minimal ClientInfoState. See [ClientInfoStore.loadClientInfo].
     * Visibility of the dialog is dependent of the server's ClientInfo state.
     * @param context A context object
     * @param minimalState A ClientInfoState
     */
    suspend fun evaluateServersideClientInfo(context: Context, minimalState: ClientInfoState) {
        val clientInfo = ClientInfoStore.loadClientInfo(context)
        // Relies on the ordering of ClientInfoState: every state at or above minimalState shows
        // the dialog.
        if (clientInfo.versionState >= minimalState) {
            var messageText = clientInfo.message
            clientInfo.url?.let {
                messageText += context.getString(R.string.haf_versionstate_link, it)
            }
            // The layout root must be a TextView or the cast throws. No parent is passed because
            // the dialog hosts the view.
            val messageTextView = LayoutInflater.from(context)
                .inflate(R.layout.haf_layout_versionstatus, null) as TextView
            // The text is rendered as HTML, so the link resource may contain markup such as an
            // anchor.
            WebContentUtils.setHtmlText(messageTextView, messageText)
            alert(
                context = context,
                title = Text.FromResource(R.string.haf_versionstate_title),
                view = messageTextView,
                cancelable = false,
                positiveButton = Text.FromResource(R.string.haf_versionstate_button),
            )
        }
    }
}
