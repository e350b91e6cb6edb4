/*
 * Supplies AndroidViewBinding with a binding whose root is a new fragment container carrying the
 * map id, so fragment transactions can place the map fragment into it.
 */
package de.talnolor.events.compose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import de.talnolor.android.R

internal object MapContainerFactory : (LayoutInflater, ViewGroup, Boolean) -> ViewBinding {
    // the binding's root is a fragment container that hosts the map
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ViewBinding = ViewBinding {
        createMapContainer(parent)
    }

    private fun createMapContainer(parent: ViewGroup): View = FragmentContainerView(parent.context).apply {
        // This id must match the container id used by the fragment transaction that puts the event
        // map into it.
        id = R.id.fragment_map
    }

}
