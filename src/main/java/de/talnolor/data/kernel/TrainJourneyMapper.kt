package de.talnolor.data.kernel

import de.talnolor.data.DateTimeValue
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Product
import de.talnolor.data.Stop2
import de.talnolor.data.StyledLine
import de.talnolor.jni.HLibTrainHandle
import de.talnolor.utils.KernelResourceProvider

/** Shared logic for constructing [Journey2] instances from [HLibTrainHandle]s. */
internal object TrainJourneyMapper {

  /**
   * Constructs a [Journey2] instance based on the passed [hHandle] and the [referenceStop] that is
   * used as reference.
   *
   * @param referenceStop [Stop] to search for in the journey.
   * @param referenceDate [DateTimeValue] to match `referenceStop` dep/arr times against.
   * @param buildPassList Whether `referenceStop` is matched by its departure time (otherwise by its
   * arrival time); only then the station text is looked up.
   * @param kernelResourceProvider The resolver for icon keys.
   */
  fun buildTrainJourney(
    hHandle: HLibTrainHandle,
    referenceStop: Stop2,
    referenceDate: DateTimeValue,
    buildPassList: Boolean,
    kernelResourceProvider: KernelResourceProvider
  ): Journey2 {
    val journeyHandle = JourneyHandle(
      JourneyHandle.Source.KERNEL,
      KernelConverter.fromHLibString(hHandle.name),
      referenceStop,
      referenceDate
    )

    // The builder is returned together with the built stops, because the lookups below still need
    // the builder after this block.
    val journeyJni = HLibTrainHandle(KernelConverter.toHLibString(journeyHandle.data)).useTrainHandle { hTrainJniHandle ->
      JourneyBuilder(hTrainJniHandle, kernelResourceProvider).let { builder ->
        builder to builder.buildJourney() // return both the builder itself and the journey's stops
      }
    }

    val journeyBuilder = journeyJni.first
    val pass = journeyJni.second

    // With buildPassList the reference stop is matched by departure time, otherwise by arrival
    // time.
    val refStopTime = if (buildPassList) {
      referenceStop.departureTime
    } else {
      referenceStop.arrivalTime
    }

    val departureText = journeyBuilder.findDepartureText(
      referenceStop.location, refStopTime, buildPassList
    )
    val connectionText = journeyBuilder.findConnectionText(
      referenceStop.location, refStopTime, buildPassList
    )

    val productClass = journeyBuilder.findProductClass(
      referenceStop.location, refStopTime, buildPassList
    )

    // requireNotNull throws IllegalArgumentException when no departure text is found for the
    // reference stop.
    val myLine = StyledLine.createLine(
      kernelResourceProvider.getIconKey(departureText, connectionText, productClass),
      requireNotNull(departureText),
      departureText,
      LineStyle.SOLID
    )

    // Creation fails if the line has no start icon.
    val product = Product(
      name = departureText,
      icon = requireNotNull(myLine.startIcon),
      productClass = productClass
    )

    // Origin is the first stop's name. Destination is the station text when buildPassList is set;
    // otherwise, or when that text is null, it is the last stop's name. pass[0] throws on an empty
    // pass list.
    return Journey2(
      product = product,
      problemState = ProblemState.NOINFO,
      origin = pass[0].location.name,
      destination = (if (buildPassList) journeyBuilder.findStationText(referenceStop.location, refStopTime) else null)
        ?: pass.last().location.name,
      handle = journeyHandle,
      isStopsAvailable = true,
      stops = pass,
      overviewStyle = myLine,
      detailStyle = myLine
    )
  }
}
