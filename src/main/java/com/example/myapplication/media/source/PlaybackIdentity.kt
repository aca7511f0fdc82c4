package com.example.myapplication.media.source

import app.library.model.Anime
import app.library.model.MediaType2
import kotlinx.serialization.Serializable

/**
 * What a playback is of, as the player needs it after leaving the library: the title's kind (a movie
 * gets no season or episode in subtitle searches and its own notification icon) and the ids by which
 * subtitles and skip segments are looked up.
 */
@Serializable
data class PlaybackIdentity(
    val mediaType: MediaType2 = MediaType2.ANIME,
    val imdbId: String? = null,
    val tmdbId: Int? = null,
    val anilistId: Int? = null,
    val malId: Int? = null,
) {
    companion object {
        fun fromAnime(anime: Anime): PlaybackIdentity =
            PlaybackIdentity(mediaType = anime.mediaType, imdbId = anime.imdbId, tmdbId = anime.tmdbId, anilistId = anime.anilistId, malId = anime.malId)
    }
}
