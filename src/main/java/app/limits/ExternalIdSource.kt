package app.limits

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Identifier namespaces a provider package may declare (serialized as
 * [com.example.myapplication.media.source.sdk.ExternalIdKind]); encoded in lower case.
 */
@Serializable
enum class ExternalIdSource {
    @SerialName("tmdb") TMDB,
    @SerialName("imdb") IMDB,
    @SerialName("anilist") ANILIST,
    @SerialName("mal") MAL,
    @SerialName("kinopoisk") KINOPOISK,
    @SerialName("shikimori") SHIKIMORI,
}
