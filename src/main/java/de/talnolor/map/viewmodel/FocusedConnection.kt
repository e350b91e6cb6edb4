package de.talnolor.map.viewmodel

import de.talnolor.data.Connection
import de.talnolor.data.ConSection

/**
 * Holds information about the focus of a Connection.
 *
 * @property connection [Connection] of which [focusedSection] is part.
 * @property focusedSection [ConSection] which can be focused.
 * @property isPrimary whether the connection is the primary one.
 * @property isActive whether the connection has focus.
 * @property isExpanded whether the focused section is expanded.
 */
class FocusedConnection(
    val connection: Connection,
    val focusedSection: ConSection,
    val isPrimary: Boolean,
    val isActive: Boolean,
    val isExpanded: Boolean,
)
