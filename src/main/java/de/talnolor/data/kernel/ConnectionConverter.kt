package de.talnolor.data.kernel

import de.talnolor.data.Connection
import de.talnolor.data.OperationDays2
import de.talnolor.data.TalnolorDataTypes.ConSectionType
import de.talnolor.jni.HLibConnection
import de.talnolor.utils.KernelResourceProvider

/** Converts [HLibConnection]s into [Connection]s. */
internal object ConnectionConverter {

  /**
   * Constructs a [Connection] instance from this [HLibConnection].
   *
   * @param resourceProvider The resolver for icon keys.
   */
  fun convertConnection(connection: HLibConnection, resourceProvider: KernelResourceProvider): Connection {
    // Sections keep the native order, and each native section is closed after conversion.
    val conSections = (0..< connection.sectionCount).map { idx ->
      connection.getSection(idx).useSection { section ->
        ConSectionConverter.convertConSection(section, resourceProvider)
      }
    }

    // The date is the departure day, as in the online results; the sections' stops hold the times.
    return Connection(
      departureDate = connection.date.useDate { KernelConverter.writeDate(it) },
      sections = conSections,
      duration = connection.duration.toInt(),
      // Each journey section after the first is one change.
      transferCount = (conSections.count { it.type == ConSectionType.JOURNEY } - 1).coerceAtLeast(0),
      operationDays = OperationDays2(KernelConverter.fromHLibString(connection.overview), null),
      id = "K" + connection.sectionCount
    )
  }
}
