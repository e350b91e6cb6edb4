package de.talnolor.map.viewmodel

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * The icon the map shows for the own position instead of the default one, and the colour
 * resource that tints its accuracy circle; 0 for either means the default.
 */
data class MyLocationIcon(@DrawableRes val iconResId: Int, @ColorRes val colorResId: Int)
