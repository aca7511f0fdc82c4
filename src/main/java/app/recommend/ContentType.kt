package app.recommend

import app.library.model.MediaType2
import kotlinx.serialization.Serializable

/**
 * The content types recommendations are built for. Anime comes from the AniList family of
 * sources; movies and series from the TMDB family.
 */
@Serializable
enum class ContentType {
    ANIME,
    MOVIE,
    SERIES;

    /** Movies and series are catalogued by TMDB; anime is not. */
    val isTmdb: Boolean get() = this != ANIME

    companion object {
        /** The recommendation type of a library entry's media type; manga has none. */
        fun fromMediaType(mediaType: MediaType2): ContentType? =
            when (mediaType) {
                MediaType2.ANIME -> ANIME
                MediaType2.MOVIE -> MOVIE
                MediaType2.SERIES -> SERIES
                MediaType2.MANGA -> null
            }
    }
}
