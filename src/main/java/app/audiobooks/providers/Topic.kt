package app.audiobooks.providers

import app.restriction.SourceBookDetails

/**
 * Hash and kbps are nullable because a topic page may lack them.
 * (details, magnet, kbps)
 */
data class Topic(
    val details: SourceBookDetails,
    val hash: String?,
    val trackers: ArrayList<String>,
    val kbps: Int?,
    val magnet: String? = null,
    )
