/*
 * Pairs a connection with its group id and, optionally, its connection list.
 */
package de.talnolor.planner.overview

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList

class ConnectionWithGroup(val connection: Connection, val groupId: String, val data: ConnectionList? = null)
