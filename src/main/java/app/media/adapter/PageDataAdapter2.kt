package app.media.adapter

import anilist.model.MediumEpisodeCheckData
import anilist.model.Page2
import anilist.model.PageInfo
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts Page2: optional paging info plus a nullable list of media nodes.
 */
object PageDataAdapter2 : Resolver {
    private val PAGE_DATA_FIELDS = listOf("pageInfo", "media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val page = value as Page2
        writer.name("pageInfo")
        Adapters.nullable(Adapters.resolve(PageInfoAdapter2, false)).write(writer, customScalarAdapters, page.pageInfo)
        writer.name("media")
        // MediaNodeAdapter is resolved with true, unlike the other nested adapters here, as it
        // reads a fragment alongside __typename.
        Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(MediaNodeAdapter, true)))).write(writer, customScalarAdapters, page.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var pageInfo: PageInfo? = null
        var media: List<MediumEpisodeCheckData?>? = null
        while (true) {
            // Index 0 is pageInfo and 1 is media, following PAGE_DATA_FIELDS; any other result
            // ends the object.
            when (reader.readInto(PAGE_DATA_FIELDS)) {
                0 -> pageInfo = Adapters.nullable(Adapters.resolve(PageInfoAdapter2, false)).read(reader, customScalarAdapters)
                1 -> media = Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(MediaNodeAdapter, true)))).read(reader, customScalarAdapters)
                else -> return Page2(pageInfo, media)
            }
        }
    }
}
