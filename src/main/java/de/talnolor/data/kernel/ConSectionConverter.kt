package de.talnolor.data.kernel

import de.talnolor.app.MainConfig
import de.talnolor.data.ConSection
import de.talnolor.data.DefaultConSection
import de.talnolor.data.JourneyProperty
import de.talnolor.data.TalnolorDataTypes.ConSectionType
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Message2
import de.talnolor.data.Restriction
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.data.StyledLine
import de.talnolor.data.StyledProductIcon
import de.talnolor.jni.HLibConSection
import de.talnolor.jni.HLibJourneyAttribute
import de.talnolor.utils.KernelResourceProvider
import de.talnolor.utils.StyleUtils

/** Converts [HLibConSection]s and related types into [ConSection]s. */
internal object ConSectionConverter {

  /**
   * Constructs a [ConSection] instance from this [HLibConSection].
   *
   * @param kernelResourceProvider The resolver for icon keys.
   */
  fun convertConSection(cs: HLibConSection, kernelResourceProvider: KernelResourceProvider): ConSection {

    // Codes 0, 1 and 2 map to walk, transfer and journey. Any other code becomes UNKNOWN and is
    // built as a non-journey section.
    val sectionType = when (cs.type) {
      0 -> ConSectionType.WALK
      1 -> ConSectionType.TRANSFER
      2 -> ConSectionType.JOURNEY
      else -> ConSectionType.UNKNOWN
    }

    // `useTime` closes the native duration handle once its value has been read.
    val duration = cs.time.useTime { KernelConverter.toTimeValue(it) }

    return when (sectionType) {
      ConSectionType.JOURNEY -> createJourneySection(cs, duration, kernelResourceProvider)
      else -> createTransferSection(cs, sectionType, duration, kernelResourceProvider)
    }
  }

  /** Constructs a non-journey [ConSection] (walk, transfer, ...) from the given [HLibConSection]. */
  private fun createTransferSection(
    section: HLibConSection,
    sectionType: ConSectionType,
    duration: Int,
    kernelResourceProvider: KernelResourceProvider
  ): ConSection {

    // A non-journey section has only two stops, departure and arrival. Each native stop is closed
    // right after conversion.
    val stops = StopSequence(
      stops = listOf(
        section.departure.useStop { hStop -> hStop.toStop(kernelResourceProvider) },
        section.arrival.useStop { hStop -> hStop.toStop(kernelResourceProvider) },
      )
    )

    // With null stops, stopReference always returns null, so every attribute becomes a general
    // message without a stop range.
    val messages = buildSectionMessages(section, null, kernelResourceProvider)

    // One styled line serves as both line and platform.
    val line = StyledLine.createLine(
      kernelResourceProvider.getIconKey(sectionType), "", "", StyleUtils.getIvLineStyle(sectionType)
    )

    return DefaultConSection(
      type = sectionType,
      icon = line.startIcon ?: StyledProductIcon(),
      overviewStyle = line,
      detailStyle = line,
      stops = stops,
      duration = duration,
      messages = messages
    )
  }

  /** Constructs and returns a [JourneyConSection] instance from this [HLibConSection]. */
  private fun createJourneySection(
    section: HLibConSection,
    duration: Int,
    kernelResourceProvider: KernelResourceProvider
  ): ConSection {
    val date = section.date.useDate { KernelConverter.writeDate(it) }
    val stops = ArrayList<Stop2>()

    // The list is kept mutable because buildSectionMessages replaces single-stop entries with
    // copies that carry their message.
    for (i in 0 until section.stopCount) {
      section.getStopAt(i).useStop { stop -> stops.add(stop.toStop(kernelResourceProvider)) }
    }

    // This must run before stops is used below, so the pass list and reference stop already
    // include the attached messages.
    val messages = buildSectionMessages(section, stops, kernelResourceProvider)
    // Attribute groups 4 and 1 are read as the line names and the directions. A value that
    // converts to null is skipped.
    val classes = buildAttributeRefs(section, 4, stops)
    val platforms = buildAttributeRefs(section, 1, stops)

    val passList = StopSequence(
      depDate = date,
      stops = stops,
      names = classes,
      directions = platforms
    )

    // stops.first() throws on a section without passed stops. The section date must be non-null
    // here.
    val journey = TrainJourneyMapper.buildTrainJourney(
      section.train, stops.first(), date!!, true, kernelResourceProvider
    )

    val destination = journey.product.copy(
      name = classes.firstOrNull()?.item
    )

    // An empty or missing first platform value falls back to the journey's own destination.
    val journeyDestination = platforms
      .firstOrNull()?.item?.takeIf { it.isNotEmpty() } ?: journey.destination


    return JourneyConSection(
      journey = journey.copy(
        product = destination,
        destination = journeyDestination
      ),
      stops = passList,
      duration = duration,
      messages = messages
    )
  }

  /** Build up a list of [Message2]s from the user-facing [HLibJourneyAttribute]s */
  private fun buildSectionMessages(
    section: HLibConSection,
    stops: MutableList<Stop2>?,
    kernelResourceProvider: KernelResourceProvider
  ): List<Message2> {
    val messages = ArrayList<Message2>()
    // Only the first three low-importance messages with a known icon get "RES_JNY_DTL_L". Because
    // && short-circuits, the counter only advances when the name has a message icon.
    var dynLowImportanceCounter = 0

    // Group 0 holds the user-facing attributes. getStopIndexAt(0) gives their count.
    for (i in 0 until section.getStopIndexAt(0)) {
      section.getAttributeAt(0, i).useAttribute { jAttr ->
        val restriction = jAttr.stopReference(stops)
        val builder = Message2.Builder()
        val attr = jAttr.attribute
        val priority = attr.kind.toInt()
        builder.withPriority(priority)

        val name = KernelConverter.fromHLibString(attr.name)
        builder.withIconName(kernelResourceProvider.getMessageIconKey(name))

        val text = KernelConverter.fromHLibString(attr.value)

        // if restriction exists and only affects one stop, attach directly to that stop
        if (stops != null && restriction != null && restriction.firstStopIndex >= 0 &&
          restriction.lastStopIndex == restriction.firstStopIndex
        ) {
          builder.withText(text)
          builder.addTag("RES_LOC_H3")
          // The result of addMessage is written back into the list, so callers see the stop with
          // its message.
          stops[restriction.firstStopIndex] = stops[restriction.firstStopIndex]
            .addMessage(builder.build())
        } else {
          // otherwise add as general message
          builder.withText(
            text + kernelResourceProvider.getRestrictionDescription(restriction, stops)
          )
          restriction?.let {
            builder.withStartStopIndex(it.firstStopIndex, it.lastStopIndex)
          }
          // Priorities at or below the configured threshold, 2 by default, count as important.
          // With the default, priority 1 gets "RES_JNY_DTL_H3", while priority 3 gets
          // "RES_JNY_DTL_L" or "RES_JNY_DTL".
          val msgTag =
            if (priority <= MainConfig.getInstance()
                .getInt("IMPORTANT_ATTRIBUTE_THRESHOLD", 2)
            ) {
              "RES_JNY_DTL_H3"
            } else if (kernelResourceProvider.hasMessageIcon(name) && dynLowImportanceCounter++ < 3) {
              "RES_JNY_DTL_L"
            } else {
              "RES_JNY_DTL"
            }
          builder.addTag(msgTag)
          messages.add(builder.build())
        }
      }
    }
    return messages
  }

  /**
   * Build up a list of [JourneyProperty] instances from the values of the [HLibJourneyAttribute]s
   * of the given type in the given [HLibConSection], skipping attributes without a value.
   */
  private fun buildAttributeRefs(hSection: HLibConSection, type: Int, stops: List<Stop2>) =
    ArrayList<JourneyProperty<String>>().also { refs ->
      for (i in 0 until hSection.getStopIndexAt(type)) {
        hSection.getAttributeAt(type, i).useAttribute { jAttr ->
          val restriction = jAttr.stopReference(stops)
          KernelConverter.fromHLibString(jAttr.attribute.value)?.let { refs.add(JourneyProperty(it, restriction)) }
        }
      }
    }

  /** Parse the given [HLibJourneyAttribute] and construct a [Restriction] instance from it. */
  private fun HLibJourneyAttribute.stopReference(stops: List<Stop2>?) = when {
    stops == null -> null
    else -> {
      // The attribute's type and flags are read as first and last stop index. For example, with 5
      // stops, 2 and 4 give Restriction(2, 4), while 2 and 5 or 3 and 1 give null.
      val first = type.toInt()
      val last = flags.toInt()
      if (first in 0..last && last < stops.size) Restriction(first, last) // within array bounds
      else null // out of array bounds
    }
  }
}
