package app.media.adapter

import anilist.model.MediumEpisodeCheckData
import app.airing.EpisodeCheckFieldsAdapter
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter
import util.JsonIds

/**
 * Reads __typename and then the episode-check fragment fields from the same object.
 */
object MediaNodeAdapter : Resolver {
    private val TYPENAME_FIELDS = listOf("__typename")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val data = value as MediumEpisodeCheckData
        writer.name("__typename")
        Adapters.typenameAdapter.write(writer, customScalarAdapters, data.typename)
        // The fragment adapter writes its fields straight into the same object, so no name
        // precedes it.
        EpisodeCheckFieldsAdapter.write(writer, customScalarAdapters, data.episodeCheckFields)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var typename: String? = null
        // Only __typename is matched here; the other keys are left for the fragment pass.
        while (reader.readInto(TYPENAME_FIELDS) == 0) {
            typename = Adapters.typenameAdapter.read(reader, customScalarAdapters)
        }
        // Go back to the start of the object so the fragment fields are read from it too
        reader.rewind()
        val episodeCheckFields = EpisodeCheckFieldsAdapter.fromResponse(reader, customScalarAdapters)

        // The typename is required and checked only after the fragment has been read.
        return MediumEpisodeCheckData(
            typename = typename ?: JsonIds.missingField(reader, "__typename"),
            episodeCheckFields = episodeCheckFields
        )
    }
}
