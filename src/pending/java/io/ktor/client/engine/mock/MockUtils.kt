/*
 * Two private suspend helpers with identical bodies: each casts content to d.e, passes channel to
 * its e, then calls a on channel.
 */
package io.ktor.client.engine.mock

import io.ktor.http.content.d
import io.ktor.utils.io.a
import io.ktor.utils.io.c

private suspend fun copyToByteArray(content: d, channel: c) {
    (content as d.e).e(channel)
    channel.a()
}

private suspend fun copyToByteReadPacket(content: d, channel: c) {
    (content as d.e).e(channel)
    channel.a()
}
