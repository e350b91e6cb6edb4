/*
 * Appends max-age=0 to the headers, so stored copies count as stale and need revalidation.
 */
package de.talnolor.net

import io.ktor.http.HeadersBuilder

internal object NoCacheHeadersConfigurer : (HeadersBuilder) -> Unit {
    override fun invoke(list: HeadersBuilder) {
        list.append("Cache-Control", "max-age=0")
    }
}
