package app.manga.prefetch

import kotlinx.serialization.Serializable

/**
 * Identifier of a manga source.
 */
@JvmInline
@Serializable
value class MangaSourceId(val value: String)
