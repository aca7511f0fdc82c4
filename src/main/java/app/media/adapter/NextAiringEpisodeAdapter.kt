package app.media.adapter

import anilist.model.NextAiringEpisode
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import checks.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Converts NextAiringEpisode; both keys are required when reading.
 */
object NextAiringEpisodeAdapter: Resolver{
    val RESPONSE_NAMES = listOf("episode", "airingAt")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as NextAiringEpisode
        writer.name("episode")
        // Uses the integer scalar adapter for the required values, unlike the nullable intAdapter
        // used for optional integers elsewhere.
        Adapters.intScalarAdapter.process(writer, customScalarAdapters, value.episode)
        writer.name("airingAt")
        Adapters.intScalarAdapter.process(writer, customScalarAdapters, value.airingAt)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var episode: Int? = null
        var airingAt: Int? = null
        // After the loop, a missing "episode" or "airingAt" is reported through
        // JsonIds.missingField instead of yielding null.
        while (true){
            when(reader.readInto(RESPONSE_NAMES)){
                0 -> episode = Adapters.intScalarAdapter.execute(reader, customScalarAdapters)
                1 -> airingAt = Adapters.intScalarAdapter.execute(reader, customScalarAdapters)
                else -> return NextAiringEpisode(
                    episode = episode ?: JsonIds.missingField(reader, "episode"),
                    airingAt = airingAt ?: JsonIds.missingField(reader, "airingAt")
                )

            }
        }
    }

}
