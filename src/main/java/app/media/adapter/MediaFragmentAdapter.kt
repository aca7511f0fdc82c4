package app.media.adapter

import anilist.model.MediumWithEpisodeCheck
import app.airing.EpisodeCheckFieldsAdapter
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Writes and reads "__typename" and then the episode-check fields that sit flat in the same JSON
 * object.
 */
object MediaFragmentAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val medium = value as MediumWithEpisodeCheck
        writer.name("__typename")
        Adapters.TypeNameAdapter.process(writer, customScalarAdapters, medium.typename)
        // This bare property access produces no value and writes nothing.
        EpisodeCheckFieldsAdapter.RESPONSE_NAMES
        EpisodeCheckFieldsAdapter.write(writer, customScalarAdapters, medium.episodeCheckFields)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var typename: String? = null
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            typename = Adapters.TypeNameAdapter.execute(reader, customScalarAdapters) as String?
        }
        // Skips one value after the typename loop, then reads the episode-check fields from the
        // same reader.
        reader.skipValue()
        val episodeCheckFields = EpisodeCheckFieldsAdapter.read(reader, customScalarAdapters)
        // The typename is checked only after the rest of the object has been read.
        if (typename == null) {
            JsonIds.missingField(reader, "__typename")
        }
        return MediumWithEpisodeCheck(typename, episodeCheckFields)
    }
}
