package app.audiobooks.providers

import app.restriction.SourceBookDetails

/** (details, magnet, kbps) */
internal data class Topic(
    val details: SourceBookDetails,
    val magnet: String?,
    val kbps: Int?,
)
