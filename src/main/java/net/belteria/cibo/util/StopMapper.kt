/*
 * Maps a tracking StopInfo to a Stop and prefers the parent's name and id over the stop's own. It
 * throws IllegalArgumentException when both are null.
 */
package net.belteria.cibo.util

import net.belteria.cibo.Stop
import net.belteria.tracking.Event2

fun Event2.StopInfo.toStop(): Stop =
    Stop(
        name = parentName ?: name ?: throw IllegalArgumentException("Provided StopInfo must have either `parentName` or `name` set!"),
        globalId = parentId ?: id ?: throw IllegalArgumentException("Provided StopInfo must have either `parentId` or `id` set!"),
        null,
        lat = coordinate?.lat,
        lon = coordinate?.lon
    )
