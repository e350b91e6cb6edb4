/*
 * Supplies a blank view that fills its container and carries tag_pass_touches_through set to true;
 * it has no content or listeners of its own.
 */
package de.talnolor.ui.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment

class TouchPassThroughFragment : TalnolorViewFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View(context).apply {
            setTag(R.id.tag_pass_touches_through, true)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
