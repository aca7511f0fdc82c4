package app.media.adapter

import anilist.model.Trailer
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps a Trailer with the optional "id", "site" and "thumbnail" strings, in that order.
 */
object TrailerAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("id", "site", "thumbnail")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("id")
        Adapters.StringAdapter.process(writer, customScalarAdapters, (value as Trailer).id)
        writer.name("site")
        Adapters.StringAdapter.process(writer, customScalarAdapters, value.site)
        writer.name("thumbnail")
        Adapters.StringAdapter.process(writer, customScalarAdapters, value.thumbnail)
    }

    /**
     * None of the three fields is required. Each case index matches the position of its name in
     * RESPONSE_NAMES, so the list and the when branches must be changed together.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var id: String? = null
        var site: String? = null
        var thumbnail: String? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> id = Adapters.StringAdapter.execute(reader, customScalarAdapters) as String?
                1 -> site = Adapters.StringAdapter.execute(reader, customScalarAdapters) as String?
                2 -> thumbnail = Adapters.StringAdapter.execute(reader, customScalarAdapters) as String?
                else -> return Trailer(id, site, thumbnail)
            }
        }
    }
}
