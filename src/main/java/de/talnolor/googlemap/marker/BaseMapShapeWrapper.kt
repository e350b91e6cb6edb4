/*
 * Common base for shape wrappers on a GoogleMap, holding the component each wrapper drives.
 */
package de.talnolor.googlemap.marker

import com.google.android.gms.maps.GoogleMap
import de.talnolor.maps.marker.MapShapeComponent
import de.talnolor.maps.marker.MapShapeWrapper

abstract class BaseMapShapeWrapper(override val mapObjectComponent: MapShapeComponent) : MapShapeWrapper<GoogleMap>
