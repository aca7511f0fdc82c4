package app.media.adapter

import anilist.model.AiringEpisodeSchedule
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Maps an AiringEpisodeSchedule to and from JSON; "episode" and "airingAt" are both required.
 */
object NextAiringEpisodeAdapter2 : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("episode", "airingAt")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("episode")
        // This helper writes the episode with IntAdapter and then emits the next field name,
        // "airingAt", so only that field's value follows.
        kotlin.collections.e_2.h((value as AiringEpisodeSchedule).episode, Adapters.IntAdapter, writer, customScalarAdapters, "airingAt")
        Adapters.IntAdapter.process(writer, customScalarAdapters, value.airingAt)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var episode: Int? = null
        var airingAt: Int? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> episode = Adapters.IntAdapter.execute(reader, customScalarAdapters) as Int?
                1 -> airingAt = Adapters.IntAdapter.execute(reader, customScalarAdapters) as Int?
                else -> {
                    // Both fields are checked only after the object has been read, so a field may
                    // arrive in any order.
                    if (episode == null) JsonIds.missingField(reader, "episode")
                    if (airingAt == null) JsonIds.missingField(reader, "airingAt")
                    return AiringEpisodeSchedule(episode, airingAt)
                }
            }
        }
    }
}
