package de.talnolor.data.kernel

import de.talnolor.data.Connection
import de.talnolor.data.OperationDays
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
    val conSections = (0..< connection.changeCount).map { idx ->
      connection.getConSection(idx).use { section ->
        ConSectionConverter.convertConSection(section, resourceProvider)
      }
    }

    return Connection(
      date = connection.date.use { it.writeDate() },
      conSections = conSections,
      depTime = connection.time.toTimeValue(),
      duration = connection.duration.toInt(),
      operationDays = OperationDays(connection.overview.fromHLibString()),
      prodNum = "K" + connection.sectionCount
    )
  }
}
