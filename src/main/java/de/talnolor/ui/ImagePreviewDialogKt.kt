/*
 * Opens a full-screen dialog that previews an image from a URL in a zoomable, pannable view, with
 * the toolbar's navigation button closing it.
 */
package de.talnolor.ui

import android.app.Dialog
import android.content.Context
import androidx.appcompat.widget.Toolbar
import de.talnolor.common.R

public fun showImagePreview(context: Context, imageUrl: String, contentDescription: String?) {
    val dialog = Dialog(context, R.style.HaCon_FullscreenDialog).apply {
        setContentView(R.layout.haf_dialog_image_preview)

        findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                dismiss()
            }
        }

        // The layout must hold this view: the !! throws before the dialog is shown if it is
        // absent.
        findViewById<ScalableImageView>(R.id.image_preview)!!.apply {
            setImageUrl(imageUrl)
            this.contentDescription = contentDescription
        }
    }

    dialog.show()
}
