/*
 * Serializable holder of two integer lists and a nullable destination, defaulting to empty and
 * null; the secondary constructor overwrites them with its arguments.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCISimpleTrainCompositionGroup () {
  
  var carL: List<Int> = emptyList()
  var liXL: List<Int> = emptyList()
  var dest: String? = null
  
  constructor(
    carL: List<Int> = emptyList(),
    liXL: List<Int> = emptyList(),
    dest: String? = null
  ) : this() {
    this.carL = carL
    this.liXL = liXL
    this.dest = dest
  }
  
}
