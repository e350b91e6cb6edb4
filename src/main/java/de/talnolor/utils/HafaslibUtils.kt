@file:JvmName("HafaslibUtils")

package de.talnolor.utils

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.data.MessageHolder
import de.talnolor.data.Message2
import de.talnolor.data.StopEntry
import de.talnolor.data.StopList

/**
 * Returns an iterable that allows iterating over the connections stored in the
 * given [ConnectionList] using a `for` loop.
 */
fun ConnectionList.connections(): TalnolorIterable<Connection> =
    TalnolorIterable(size = {connectionCount}, get = {getConnection(it)})

/**
 * Returns whether the given ConnectionList doesn't have any connections.
 */
val ConnectionList.isEmpty: Boolean
    get() = connectionCount == 0

/**
 * Returns an iterable that allows iterating over the entries stored in the
 * given [StopList] using a `for` loop.
 */
fun StopList.entries(): TalnolorIterable<StopEntry> =
    TalnolorIterable(size = {size()}, get = {get(it)})

/**
 * Returns an iterable that allows iterating over the messages stored in the
 * given [MessageHolder] using a `for` loop.
 */
fun MessageHolder.messages(): TalnolorIterable<Message2> = TalnolorIterable(
    size = {messageCount},
    get = {getMessage(it)}
)
