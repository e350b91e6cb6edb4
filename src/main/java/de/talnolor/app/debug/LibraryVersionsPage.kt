/*
 * Fragment page that inflates a layout holding a RecyclerView and fills that list with a
 * LibraryVersionAdapter built from the fragment's context.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

class LibraryVersionsPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_tab_library_versions, container, false)
        // The ?. operator skips setting the adapter when the inflated layout has no list_versions
        // view.
        view.findViewById<RecyclerView>(R.id.list_versions)?.adapter = LibraryVersionAdapter(requireContext())
        return view
    }
}
