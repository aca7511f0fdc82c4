package app.media.adapter

import anilist.model.EpisodeCheckResponse
import anilist.model.MediaPage
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps the query's top-level "Page" field into an EpisodeCheckResponse.
 */
object PageQueryAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("Page")
        Adapters.nonNull(Adapters.objectAdapter(MediaPageAdapter, false)).process(writer, customScalarAdapters, (value as EpisodeCheckResponse).page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var page: MediaPage? = null
        // Reads while readInto matches "Page"; if the key never appears, page stays null.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            page = Adapters.nonNull(Adapters.objectAdapter(MediaPageAdapter, false)).execute(
                reader,
                customScalarAdapters
            ) as MediaPage?
        }
        return EpisodeCheckResponse(page)
    }
}
