/*
 * Maps NextAiringEpisode to an object with two required integers, episode and airingAt, both
 * through IntAdapter. MediaDetailsAdapter reads its nextAiringEpisode key through this adapter
 * wrapped in obj() and nullable(). There the whole object may be null, while neither of its fields
 * may be.
 */
package app.media.adapter

import anilist.model.NextAiringEpisode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object NextAiringEpisodeAdapter: Adapter<NextAiringEpisode>{
    /**
     * Index 0 is episode and index 1 is airingAt. The constructor call below takes them
     * positionally in that same order.
     */
    val RESPONSE_NAMES = listOf("episode", "airingAt")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NextAiringEpisode) {
        value as NextAiringEpisode
        writer.name("episode")
        IntAdapter.toJson(writer, customScalarAdapters, value.episode)
        writer.name("airingAt")
        IntAdapter.toJson(writer, customScalarAdapters, value.airingAt)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NextAiringEpisode {
        var episode: Int? = null
        var airingAt: Int? = null
        // After the loop, a missing "episode" or "airingAt" is reported through
        // missingField instead of yielding null.
        while (true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> episode = IntAdapter.fromJson(reader, customScalarAdapters)
                // The keys may arrive in either order: {"airingAt":100,"episode":3} gives episode
                // 3 and airingAt 100.
                1 -> airingAt = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> return NextAiringEpisode(
                    episode ?: missingField(reader, "episode"),
                    airingAt ?: missingField(reader, "airingAt")
                )

            }
        }
    }

}
