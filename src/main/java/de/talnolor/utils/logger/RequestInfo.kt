package de.talnolor.utils.logger

import de.talnolor.utils.extension.flatten
import de.talnolor.utils.extension.toMap
import java.io.File

/**
 * What [RequestFileLogger] keeps of a request in its `_REQ_INFO.txt` file: the time, the method
 * and the URL on the first three lines, then the headers as "name: value" lines.
 */
class RequestInfo(
    val time: String,
    val url: String,
    val httpMethod: String,
    val headers: Map<String, String>?
) {

    fun write(file: File) {
        file.writeText("$time\n$httpMethod\n$url\n" + (headers?.flatten() ?: ""))
    }

    companion object {
        /** A file written without headers gives an empty header map. */
        fun read(file: File): RequestInfo {
            val lines = file.readLines()
            return RequestInfo(lines[0], lines[2], lines[1], lines.drop(3).toMap())
        }
    }
}
