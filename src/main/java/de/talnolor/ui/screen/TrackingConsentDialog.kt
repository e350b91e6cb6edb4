/*
 * Asks for tracking consent in a dialog and reports the answer through onResult: true for agree,
 * false for decline.
 */
package de.talnolor.ui.screen

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.listener.LinkMovementFactory

class TrackingConsentDialog(context: Context, private val onResult: (Boolean) -> Unit) : Dialog(context, R.style.HaConTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and outside touches cannot close the dialog, so it closes only through one
        // of the buttons below and onResult always gets a definite answer.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.haf_dialog_tracking_consent)

        // Makes the links inside the privacy-policy text respond to taps.
        findViewById<TextView>(R.id.text_tracking_optin_privacy_policy_link_1).movementMethod =
            LinkMovementFactory.getInstance()

        findViewById<Button>(R.id.button_tracking_optin_agree).setOnClickListener {
            onResult(true)
            dismiss()
        }
        findViewById<Button>(R.id.button_tracking_optin_decline).setOnClickListener {
            onResult(false)
            dismiss()
        }
    }
}
