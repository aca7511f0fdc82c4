/*
 * Converts NextAiringEpisode to and from JSON as an object with one required integer field,
 * episode; EpisodeCheckFieldsAdapter wraps it in obj(false).nullable(), which supplies the braces
 * and null handling.
 */
package app.airing

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object NextAiringEpisodeAdapter : Adapter<NextAiringEpisode> {
    private val RESPONSE_NAMES: List<String> = listOf("episode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NextAiringEpisode {
        var episode_: Int? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> episode_ = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField returns Nothing, so an object without an episode field throws rather than
        // producing a model.
        return NextAiringEpisode(episode_ ?: missingField(reader, "episode"))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NextAiringEpisode) {
        writer.name("episode")
        IntAdapter.toJson(writer, customScalarAdapters, value.episode)
    }
}
