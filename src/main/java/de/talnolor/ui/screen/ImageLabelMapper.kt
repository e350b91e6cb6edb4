/*
 * Chooses the label for the image action. It uses the insert-image string when getIcon returns
 * null and the edit-image string otherwise, resolved through the given context.
 */
package de.talnolor.ui.screen

import android.content.Context

import de.talnolor.common.R
import de.talnolor.data.history.SmartLocationCandidateImpl

class ImageLabelMapper(private val context: Context) :
    Function1<SmartLocationCandidateImpl, String> {
    override fun invoke(p1: SmartLocationCandidateImpl): String {
        return context.getString(
            if (p1.getIcon(context) == null) {
                R.string.haf_takemethere_insert_image
            } else {
                R.string.haf_takemethere_edit_image
            }
        )

    }
}
