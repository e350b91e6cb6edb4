/*
 * Pairs a connection with an optional error and a suspending refresh.
 */
package de.talnolor.planner.request.kids

import de.talnolor.data.Connection

data class ConnectionIntent(val connection : Connection, val errorMessage : String?, val refresh:  suspend (ConnectionIntent)-> Unit )
