/*
 * Keeps an expandable map screen together with its map view model.
 */
package de.talnolor.map.wrapper

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.screen.ExpandableMapScreen

class MapScreenHolder(val mapScreen: ExpandableMapScreen, val mapViewModel: MapViewModel)
