/*
 * Holds one media entry read by EpisodeCheckFieldsAdapter; id is the only required field, and
 * every other one, including the nested objects, may be null.
 */
package app.airing

import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.Fragment

data class EpisodeCheckFields(
    val id: Int,
    val idMal: Int?,
    val title: Title?,
    val type: MediaType2?,
    val format: MediaFormat2?,
    val status: MediaStatus?,
    val episodes: Int?,
    val nextAiringEpisode: NextAiringEpisode?,
    val relations: RelationConnection?,
) : Fragment.Data {
}
