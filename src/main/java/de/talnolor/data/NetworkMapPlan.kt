package de.talnolor.data

/**
 * A network map plan as the server lists it: where its PDF, thumbnail, tiles and zip archive are,
 * and its group, tags, author, validity and size.
 */
data class NetworkMapPlan(
    val pdfUrl: String?,
    val group: String?,
    val tags: List<String>?,
    val thumbnailUrl: String?,
    val uri: String?,
    val zipUri: String?,
    val creator: String?,
    val hash: String?,
    val description: String?,
    val validFrom: String?,
    val zipSize: String?,
    val id: String?,
)
