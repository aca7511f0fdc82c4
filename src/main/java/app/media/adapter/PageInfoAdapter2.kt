package app.media.adapter

import anilist.model.PageInfo
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts PageInfo, holding only the hasNextPage flag.
 */
object PageInfoAdapter2 : Resolver {
    private val PAGE_INFO_FIELDS = listOf("hasNextPage")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val pageInfo = value as PageInfo
        writer.name("hasNextPage")
        Adapters.booleanAdapter.write(writer, customScalarAdapters, pageInfo.hasNextPage)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var hasNextPage: Boolean? = null
        // If hasNextPage is absent the flag stays null, so callers must treat null apart from
        // false.
        while (reader.readInto(PAGE_INFO_FIELDS) == 0) {
            hasNextPage = Adapters.booleanAdapter.read(reader, customScalarAdapters)
        }
        return PageInfo(hasNextPage)
    }
}
