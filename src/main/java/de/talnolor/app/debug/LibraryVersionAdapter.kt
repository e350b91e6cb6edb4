/*
 * Lists the open source license text one line per row, dropping each line that contains "<a href".
 * The text is read and filtered once, when the adapter is built.
 */
package de.talnolor.app.debug

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.oss.OssLicenseHelper
import de.talnolor.ui.adapter.base.LifecycleAdapter

internal class LibraryVersionAdapter(val context: Context) :
    LifecycleAdapter(R.layout.haf_view_library_version) {
    private val licenseLines =
        OssLicenseHelper.getLicenseText(context)
            .lines()
            .filter { !it.contains("<a href") }

    /**
     * A row view that is not a TextView is left as it is.
     */
    override fun bindItem(view: View, position: Int) {
        (view as? TextView)?.text = licenseLines[position]
    }

    override fun getItemCount(): Int {
        return licenseLines.size
    }
}
