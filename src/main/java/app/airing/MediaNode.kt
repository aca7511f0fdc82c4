/*
 * Holds one related media entry decoded by MediaNodeAdapter; only id is required, and its next
 * airing episode uses the legacy model.
 */
package app.airing

import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2

data class MediaNode(
    val id: Int,
    val type: MediaType2?,
    val format: MediaFormat2?,
    val status: MediaStatus?,
    val episodes: Int?,
    val nextAiringEpisode: NextAiringEpisodeLegacy?,
) {
    // Printed under the short model name "Node"
    override fun toString(): String =
        "Node(id=$id, type=$type, format=$format, status=$status, episodes=$episodes, nextAiringEpisode=$nextAiringEpisode)"
}
