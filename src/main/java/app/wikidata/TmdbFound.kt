package app.wikidata

import app.media2.MediaKind

/** A movie or show found in TMDb. */
data class TmdbFound(
    val kind: MediaKind,
    val id: Int,
    val title: String?,
    val originalTitle: String?,
)
