/*
 * Queries a media entry by anilistId and/or malId through Apollo and turns its streaming episodes
 * into an EpisodeArtworkBundle of numbered thumbnails with cleaned titles, plus a cover image URL.
 * Transport exceptions, GraphQL errors and thrown parsing failures all end up as a failed Result.
 * Passing no ids, or getting back no media, gives a successful null.
 */
package episodes

import anilist.model.EpisodeArtworkQuery
import app.anilist.EpisodeArtwork
import app.anilist.EpisodeArtworkBundle
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Optional

class EpisodeRepository(
    private val apolloClient: ApolloClient,
) {
    suspend fun fetchEpisodes(anilistId: Int?, malId: Int?): Result<EpisodeArtworkBundle?> {
        return runCatching {
            // With both ids null the method makes no network call and returns success with a null
            // value.
            if (anilistId == null && malId == null) return@runCatching null

            val response = apolloClient.query(
                EpisodeArtworkQuery(
                    id = anilistId?.let { Optional.present(it) } ?: Optional.absent(),
                    idMal = malId?.let { Optional.present(it) } ?: Optional.absent(),
                ),
            ).execute()
            // A transport failure is rethrown so that runCatching captures it. A non-empty GraphQL
            // error list becomes an IllegalStateException whose message joins the error messages.
            response.exception?.let { throw it }
            response.errors?.takeIf { it.isNotEmpty() }?.let { errors ->
                error(errors.joinToString { it.message })
            }

            val media = response.data?.media ?: return@runCatching null
            // An entry is dropped if it is null, has a blank title, has no parsable number or has
            // a blank thumbnail. distinctBy keeps only the first entry for each episode number.
            val episodes = ArrayList(media.streamingEpisodes
                ?.mapNotNull { episode ->
                    if (episode == null) return@mapNotNull null
                    val title = episode.title?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    // For "Ep. 007 - The Storm", group 1 is "7" because 0* consumes the leading
                    // zeros, and stripping and trimming leave the title "The Storm". A bare
                    // "Episode 3" trims to blank, so its title becomes null.
                    val episodeNumber = episodeNumberRegex.find(title)
                        ?.groupValues
                        ?.getOrNull(1)
                        ?.toIntOrNull()
                        ?: return@mapNotNull null
                    EpisodeArtwork(
                        episodeNumber = episodeNumber,
                        title = title.replace(episodePrefixRegex, "")
                            .trim(' ', '-', '–', '—', ':')
                            .takeIf { it.isNotBlank() },
                        imageUrl = episode.thumbnail?.takeIf { it.isNotBlank() } ?: return@mapNotNull null,
                        sourceUrl = episode.url?.takeIf { it.isNotBlank() },
                        site = episode.site?.takeIf { it.isNotBlank() },
                    )
                }
                .orEmpty()
                .distinctBy { it.episodeNumber })

            // The cover uses extraLarge and falls back to large. It is null when neither exists.
            EpisodeArtworkBundle(
                coverImageUrl = media.coverImage?.extraLarge ?: media.coverImage?.large,
                episodes = episodes,
            )
        }
    }

    private companion object {
        // Captures the episode number from titles such as "Episode 12" or "Ep. 3".
        val episodeNumberRegex = Regex("""(?i)\b(?:episode|ep\.?|эпизод|серия)\s*0*(\d{1,4})\b""")
        // Matches the leading "Episode N -" marker so that only the episode's own title remains.
        val episodePrefixRegex = Regex("""(?i)^\s*(?:episode|ep\.?|эпизод|серия)\s*0*\d{1,4}\s*[-–—:]?\s*""")
    }
}
