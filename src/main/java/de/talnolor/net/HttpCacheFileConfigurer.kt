/*
 * Points the HTTP cache's public storage at a file-backed store, so cached responses are kept in
 * the given file location.
 */
package de.talnolor.net

import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.cache.storage.FileStorage
import java.io.File

class HttpCacheFileConfigurer(private val file: File) : (HttpCache.Config) -> Unit {
    override fun invoke(config: HttpCache.Config) {
        config.publicStorage(FileStorage(file))
    }
}
