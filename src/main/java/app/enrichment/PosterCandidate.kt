package app.enrichment

/** A poster offered by one of the sources, with an optional caption. */
data class PosterCandidate(val url: String, val source: String, val caption: String?)
