/*
 * An AlertDialog whose content is an inflated loading layout; setMessage writes into that layout's
 * message view rather than the dialog's built-in message.
 */
package de.talnolor.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R

open class LoadingDialog(context: Context) : AlertDialog(context) {

    private val messageView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null)
        messageView = view.findViewById(R.id.message)
        setView(view)
    }

    override fun setMessage(message: CharSequence?) {
        messageView.text = message
    }

}
