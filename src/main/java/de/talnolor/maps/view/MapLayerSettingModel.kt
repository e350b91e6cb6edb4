/*
 * Holds one map layer row: its id for diffing, title and icon resources, and check state.
 */
package de.talnolor.maps.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MapLayerSettingModel(
    val id: String,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    var selected: Boolean
)
