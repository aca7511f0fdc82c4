package app.helpers

import app.library.model.Anime

object GapUtils {
    /**
     * True when [anime] carries the id named by a collection key ("source:id", e.g. "anilist:21";
     * Jikan ids are MAL ids). Keys of other sources match nothing.
     */
    fun isSameAnime(anime: Anime, key: String): Boolean {
        val id = key.substringAfter(':', "").toIntOrNull() ?: return false
        return when (key.substringBefore(':')) {
            "anilist" -> anime.anilistId == id
            "mal", "jikan" -> anime.malId == id
            "shikimori" -> anime.shikimoriId == id
            "tmdb" -> anime.tmdbId == id
            "kinopoisk" -> anime.kinopoiskId == id
            else -> false
        }
    }
}
