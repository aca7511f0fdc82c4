/*
 * Converts a NextAiringEpisodeLegacy to and from JSON as an object with one required integer
 * field, episode. MediaNodeAdapter wraps it in obj(false).nullable(), so the object braces and a
 * null value are handled outside these two methods.
 */
package app.airing

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object AiringEpisodeAdapter : Adapter<NextAiringEpisodeLegacy> {
    private val RESPONSE_NAMES: List<String> = listOf("episode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NextAiringEpisodeLegacy {
        var episode_: Int? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> episode_ = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField returns Nothing, so an object without an episode field throws instead of
        // building a model.
        return NextAiringEpisodeLegacy(episode_ ?: missingField(reader, "episode"))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NextAiringEpisodeLegacy) {
        writer.name("episode")
        IntAdapter.toJson(writer, customScalarAdapters, value.episode)
    }
}
