/*
 * Binds LiveData to an OptionDescriptionView so description text and swipe state follow each value
 * while the owner is active.
 */
package de.talnolor.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import de.talnolor.ui.view.OptionDescriptionView

fun OptionDescriptionView.bindDescriptionText(owner: LifecycleOwner, liveData: LiveData<CharSequence>) {
    liveData.observe(owner) { setDescriptionText(it) }
}

fun OptionDescriptionView.bindSwipeEnabled(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
    // A null value counts as false.
    liveData.observe(owner) { setSwipeEnabled(it == true) }
}
