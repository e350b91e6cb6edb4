/*
 * Turns one entry of a train search result into a MatchingJourney. Destination, origin name,
 * route-based operation days and operator are read by index; when a train name exists, a
 * JourneyBuilder built from a native train handle yields the stop list, whose first stop supplies
 * the product class. Without a name or stops, the handle's stop, the dates and the stops stay null
 * and the product class becomes 0.
 */
package de.talnolor.data.kernel

import de.talnolor.data.JourneyProperty
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyHandle
import de.talnolor.data.MatchingJourney
import de.talnolor.data.OperationDays2
import de.talnolor.data.Product
import de.talnolor.data.StyledLine
import de.talnolor.data.StyledProductIcon
import de.talnolor.jni.HLibTrainHandle
import de.talnolor.jni.TrainInfo
import de.talnolor.utils.KernelResourceProvider

/** Shared logic for constructing [MatchingJourney] instances from [TrainInfo]s. */
internal object TrainSearchMapper {

  /**
   * Constructs a [MatchingJourney] instance based on the given [trainSearch] and [index].
   *
   * @param trainSearch The [TrainInfo] used as the basis.
   * @param index Which train index from [trainSearch] to use.
   * @param kernelResourceProvider The resolver for icon keys.
   */
  fun buildTrainSearchJourney(
    trainSearch: TrainInfo,
    index: Int,
    kernelResourceProvider: KernelResourceProvider
  ): MatchingJourney {
    // Only the upper bound is checked: with trainId 3, index 2 passes and index 3 throws
    // IllegalArgumentException.
    index.toLong().also {
      require(it < trainSearch.trainId) { "Wrong journey index" }
    }

    val destination = KernelConverter.fromHLibString(trainSearch.getDestinationById(index.toLong()))
    val nameNoFilter = KernelConverter.fromHLibString(trainSearch.getNameById(index.toLong()))
    val trafficDays = listOf(
      JourneyProperty(OperationDays2(KernelConverter.fromHLibString(trainSearch.getRouteById(index.toLong())), null))
    )

    val trainName = KernelConverter.fromHLibString(trainSearch.getTrainById(index.toLong()).name)

    // A builder exists only when the train name converts to non-null.
    val journeyBuilder = trainName?.let { name ->
      HLibTrainHandle(KernelConverter.toHLibString(name))
        .useTrainHandle { hTrain ->
          JourneyBuilder(hTrain, kernelResourceProvider)
        }
    }

    val pass = journeyBuilder?.buildJourney()

    val referenceStop = pass?.firstOrNull()

    // The product class is looked up at the first stop, matched by its departure time; an empty or
    // missing stop list leaves it null.
    val frequency = if (journeyBuilder != null && referenceStop != null) {
      journeyBuilder.findProductClass(referenceStop.location, referenceStop.departureTime, true)
    } else {
      null
    }

    // A missing operator becomes an empty string, used below as both line names and as the product
    // name.
    val operator = KernelConverter.fromHLibString(trainSearch.getOperatorById(index.toLong()))?.trim() ?: ""

    val line = StyledLine.createLine(
      icon = kernelResourceProvider.getIconKey(operator, null, frequency ?: 0),
      shortName = operator,
      longName = operator
    )

    val result = Product(
      name = operator,
      icon = line.startIcon ?: StyledProductIcon(),
      productClass = frequency ?: 0
    )

    // isStopsAvailable is true even for an empty stop list, while firstStop and lastStop are then
    // null.
    return MatchingJourney(
      journey = Journey2(
        product = result,
        destination = destination,
        origin = nameNoFilter,
        handle = JourneyHandle(JourneyHandle.Source.KERNEL, trainName, pass?.get(0), pass?.depDate),
        isStopsAvailable = pass != null,
        stops = pass,
        overviewStyle = line,
        detailStyle = line
      ),
      firstStop = pass?.firstOrNull(),
      lastStop = pass?.lastOrNull(),
      operationDays = trafficDays,
      journeyDate = pass?.depDate
    )
  }

}
