package com.example.myapplication.media.download

import com.example.myapplication.media.source.VetroSkipReference
import com.example.myapplication.media.source.VetroTimestamp
import kotlinx.serialization.Serializable

/**
 * Skip timestamps stored for a downloaded episode.
 */
@Serializable
data class DownloadedEpisodeSkip(
    val timestamps: List<VetroTimestamp> = emptyList(),
    /** Where [timestamps] came from, or null when unknown. */
    val origin: String? = null,
    val reference: VetroSkipReference? = null,
)
