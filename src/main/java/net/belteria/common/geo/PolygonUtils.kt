/*
 * Bounding box covering every polygon. An empty list yields the origin-only BoundingBox2.EMPTY.
 */
package net.belteria.common.geo

fun List<Polygon>.unionBoundingBox(): BoundingBox2 {
    var aggr = BoundingBox2.EMPTY
    if (isNotEmpty()) {
        aggr = this[0].boundingBox
        forEach {
            aggr = aggr.union(it.boundingBox)
        }
    }
    return aggr
}
