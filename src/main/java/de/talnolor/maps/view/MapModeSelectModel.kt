/*
 * Holds one map mode row: its id for diffing, title text, preview drawable and selected flag.
 */
package de.talnolor.maps.view

import androidx.annotation.DrawableRes

data class MapModeSelectModel(
    val id: String,
    val title: String,
    @DrawableRes val previewImage: Int,
    var selected: Boolean
)
