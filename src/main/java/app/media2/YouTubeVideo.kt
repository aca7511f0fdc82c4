/*
 * Turns one item of a YouTube API response into a video record, or into null when the item has no
 * usable id or no snippet object.
 */
package app.media2

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

data class YouTubeVideo(
    val id: String,
    val title: String,
    val channelTitle: String,
    val embeddable: Boolean?,
    val `public`: Boolean?,
) {
    companion object {
        /** A search/list item: its video id, with the snippet's title and channel; status when present. */
        fun fromItem(item: JsonObject): YouTubeVideo? {
            // The id may be a plain string or an object that holds videoId. Any other shape, or a
            // missing or null value, drops the item.
            val id = when (val raw = item["id"]) {
                is JsonPrimitive -> raw.contentOrNull
                is JsonObject -> (raw["videoId"] as? JsonPrimitive)?.contentOrNull
                else -> null
            } ?: return null
            val snippet = item["snippet"] as? JsonObject ?: return null
            val status = item["status"] as? JsonObject
            return YouTubeVideo(
                id = id,
                title = (snippet["title"] as? JsonPrimitive)?.contentOrNull.orEmpty(),
                channelTitle = (snippet["channelTitle"] as? JsonPrimitive)?.contentOrNull.orEmpty(),
                embeddable = (status?.get("embeddable") as? JsonPrimitive)?.booleanOrNull,
                public = (status?.get("privacyStatus") as? JsonPrimitive)?.contentOrNull?.let { it == "public" },
            )
        }
    }
}
