@file:JvmName("BottomSheetUtils")

package de.talnolor.utils.material

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sets the content view of this BottomSheetDialog and passes the measured height of the content to the
 * BottomSheetBehavior of its parent.
 *
 * The parent of the content view must be the view that carries the BottomSheetBehavior.
 */
fun BottomSheetDialog.setContentViewAndAdjustHeight(contentView: View) {
    setContentView(contentView)
    // The cast throws if setContentView left the view without a parent, and from() throws unless
    // that parent carries a BottomSheetBehavior.
    val parent = contentView.parent as View
    val behavior = BottomSheetBehavior.from(parent)
    // UNSPECIFIED in both directions lets the content report its full natural height, unbounded by
    // the dialog's size.
    contentView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    behavior.setPeekHeight(contentView.measuredHeight)
}
